/**
 * The jukebox's strings in each language: /content_240x320/lang.txt names the languages, and
 * text_<language>.txt holds one string a line, the line number being the id.
 */
public final class StringTable
{
  public static int languageCount;
  public static String[] languageNames;
  private static String[] strings;
  
  public static void load()
  {
    languageNames = Resources.loadLines("/content_240x320/lang.txt");
    languageCount = languageNames.length;
    setLanguage(0);
  }
  
  public static void setLanguage(int language)
  {
    strings = Resources.loadLines("/content_240x320/text_" + language + ".txt");
  }
  
  public static String get(int id)
  {
    return strings[id];
  }
}
