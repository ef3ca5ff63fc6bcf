import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program in MicroEmulator without a window, at 240x320 with a JAD, and reads the
 * state the program keeps in private fields.
 */
final class Emulator
{
  static JukeBoxMIDlet start(String properties) throws Exception
  {
    File jad = File.createTempFile("test", ".jad");
    jad.deleteOnExit();
    FileWriter out = new FileWriter(jad);
    out.write("MIDlet-1: JukeBox, , JukeBoxMIDlet\nMIDlet-Name: JukeBox\nMIDlet-Version: 1.0\n" + properties);
    out.close();
    Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "JukeBoxMIDlet" });
    JukeBoxMIDlet midlet = (JukeBoxMIDlet)MIDletBridge.getCurrentMIDlet();
    // The host's headless display can leave a flush of the shown canvas waiting for a paint that
    // never comes, so the MIDlet's loop renders a canvas that is not shown.
    set(midlet, "canvas", new JukeBoxCanvas(midlet));
    set(midlet, "thread", null);
    midlet.createThread();
    return midlet;
  }
  
  private static Field field(Object owner, String name) throws Exception
  {
    for (Class type = (owner instanceof Class) ? (Class)owner : owner.getClass();; type = type.getSuperclass()) {
      try
      {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      }
      catch (NoSuchFieldException e)
      {
        if (type.getSuperclass() == null) {
          throw e;
        }
      }
    }
  }
  
  static Object get(Object owner, String name) throws Exception
  {
    Field field = field(owner, name);
    return field.get(owner instanceof Class ? null : owner);
  }
  
  static void set(Object owner, String name, Object value) throws Exception
  {
    Field field = field(owner, name);
    field.set(owner instanceof Class ? null : owner, value);
  }
  
  static int getInt(Object owner, String name) throws Exception
  {
    return ((Number)get(owner, name)).intValue();
  }
  
  /**
   * Waits up to 5 s for a private int field to reach a value; returns the value it has then.
   */
  static int await(Object owner, String name, int value) throws Exception
  {
    for (int i = 0; (i < 250) && (getInt(owner, name) != value); i++) {
      Thread.sleep(20L);
    }
    return getInt(owner, name);
  }
  
  /**
   * Waits until the display has handled what was asked of it before.
   */
  static void settle(JukeBoxMIDlet midlet) throws Exception
  {
    final Object done = new Object();
    synchronized (done)
    {
      Display.getDisplay(midlet).callSerially(new Runnable()
      {
        public void run()
        {
          synchronized (done)
          {
            done.notify();
          }
        }
      });
      done.wait(2000L);
    }
  }
  
  /**
   * Waits up to 5 s until the canvas takes keys again: its menu is open, no slide runs and the
   * key pause is over.
   */
  static void ready(JukeBoxCanvas canvas) throws Exception
  {
    for (int i = 0; i < 250; i++)
    {
      MenuPanel menu = (MenuPanel)get(canvas, "menu");
      if (((menu.isReady()) || (getInt(canvas, "state") == 1)) && (!((Boolean)get(canvas, "fadingIn")).booleanValue()) && (!((Boolean)get(canvas, "transitioning")).booleanValue()) && (((Number)get(canvas, "keyCooldown")).longValue() < 0L)) {
        return;
      }
      Thread.sleep(20L);
    }
  }
  
  /**
   * Holds a key as long as a user would, then lets it go.
   */
  static void press(JukeBoxCanvas canvas, int key) throws Exception
  {
    canvas.keyPressed(key);
    Thread.sleep(100L);
    canvas.keyReleased(key);
    Thread.sleep(150L);
  }
}
