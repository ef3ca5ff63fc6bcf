/**
 * The race's strings, one a line in /strings/race.txt, the line number being the id.
 */
public final class Texts
{
  private static String[] lines;
  
  public static String get(int id)
  {
    if (lines == null) {
      lines = Resources.loadLines("/strings/race.txt");
    }
    return lines[id];
  }
}
