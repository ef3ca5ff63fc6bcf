import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * The one resource helper: resource bytes, text lines, images, and sizes scaled from the 240x320
 * layout to the screen.
 */
public final class Resources
{
  public static byte[] load(String name) throws java.io.IOException
  {
    InputStream in = Resources.class.getResourceAsStream(name);
    if (in == null) {
      throw new java.io.IOException(name);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
  
  /**
   * A UTF-8 text resource split into its lines; line i is string id i.
   */
  public static String[] loadLines(String name)
  {
    Vector lines = new Vector();
    try
    {
      InputStreamReader reader = new InputStreamReader(Resources.class.getResourceAsStream(name), "UTF-8");
      StringBuffer line = new StringBuffer();
      int c;
      while ((c = reader.read()) != -1) {
        if (c == '\n')
        {
          lines.addElement(line.toString());
          line.setLength(0);
        }
        else if (c != '\r')
        {
          line.append((char)c);
        }
      }
      if (line.length() > 0) {
        lines.addElement(line.toString());
      }
      reader.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
  
  public static Image loadImage(String name)
  {
    try
    {
      return Image.createImage(name);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static int scaleX(int x)
  {
    return x * Game.screenWidth / 240;
  }
  
  public static int scaleY(int y)
  {
    return y * Game.screenHeight / 320;
  }
  
  /**
   * A size of the 240 wide layout, scaled to the screen width.
   */
  public static int getSize(int size)
  {
    return scaleX(size);
  }
}
