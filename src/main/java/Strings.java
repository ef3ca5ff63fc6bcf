/**
 * The controller UI's strings, one a line in /strings/controller.txt, the line number being the
 * id. {0} in a string is filled by format.
 */
public final class Strings
{
  private static Strings instance;
  private String[] lines;
  
  public static Strings getInstance()
  {
    if (instance == null)
    {
      instance = new Strings();
      instance.lines = Resources.loadLines("/strings/controller.txt");
    }
    return instance;
  }
  
  public final String get(int id)
  {
    return this.lines[id];
  }
  
  public final String format(int id, String[] args)
  {
    String text = get(id);
    for (int i = 0; i < args.length; i++)
    {
      String key = "{" + i + "}";
      int at;
      while ((at = text.indexOf(key)) >= 0) {
        text = text.substring(0, at) + args[i] + text.substring(at + key.length());
      }
    }
    return text;
  }
}
