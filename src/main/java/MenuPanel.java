/*
 * Draws an animated box through phases 0 to 4. The box grows over OPEN_TIME of update's delta
 * while opening and shrinks while closing. Only in phase 2 does it draw the title, icon, items,
 * content and keys. setup must run before the first paint, because it sets the graphics and the
 * title lines. update advances the phase, then paints. Selection skips MenuItems that have no
 * action.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated menu box: a title, an optional icon, a list of items with one selected, and an optional
 * scrolling text. It opens (isReady), and confirm closes it with selected kept (isFinished), past
 * reset too, until the next setup. A box with no items is a message box. Items are strings (the
 * jukebox) or MenuItems (the race's panels, which also carry their confirm and back soft keys).
 */
public class MenuPanel
{
  private static final int OPEN_TIME = 200;
  /**
   * May point at an unselectable item, or past the items. In that case nothing is highlighted and
   * getSelectedItem returns null.
   */
  public int selected;
  /**
   * When set, paint first fills the full width down to screenHeight with a dark colour, hiding
   * what is behind.
   */
  public boolean modal;
  protected Vector items = new Vector();
  protected String[] titleLines;
  protected Graphics graphics;
  protected int x;
  protected int width;
  protected int screenHeight;
  protected int gap;
  private Image icon;
  private int iconMargin;
  /**
   * 0 closed, 1 opening, 2 ready, 3 closing, 4 finished.
   */
  private int phase;
  private long phaseTime;
  protected Image arrow;
  protected SoftKey confirmKey;
  protected SoftKey backKey;
  protected ScrollableTextList content;
  
  public MenuPanel() {}
  
  /**
   * A race panel, as wide as the screen less two margins, with arrows beside its title.
   */
  protected MenuPanel(Image arrow, String title)
  {
    this.arrow = arrow;
    setup(title, Game.graphics, Resources.scaleX(10), Game.screenWidth - Resources.scaleX(20), Game.screenHeight - SoftKeys.getHeight(), 4);
  }
  
  public void reset()
  {
    this.items.removeAllElements();
    this.phase = 0;
    this.icon = null;
    this.titleLines = null;
  }
  
  public void setup(String title, Graphics graphics, int x, int width, int screenHeight, int gap)
  {
    this.selected = 0;
    this.graphics = graphics;
    this.x = x;
    this.width = width;
    this.screenHeight = screenHeight;
    this.gap = gap;
    // The title wraps to the width minus four gaps. Example: width 220 and gap 4 give 204.
    this.titleLines = (title == null ? new String[0] : TextRenderer.wrapText(title, width - (gap << 2)));
  }
  
  public void addItem(Object item)
  {
    this.items.addElement(item);
    // The selection follows each newly added item until it lands on a selectable one. Example: an
    // unselectable first item makes selected 0; a selectable second item then makes it 1, and
    // later items leave it there.
    if (!isSelectable(this.selected)) {
      this.selected = this.items.size() - 1;
    }
  }
  
  public void setIcon(Graphics graphics, Image image, int margin)
  {
    this.icon = image;
    this.iconMargin = margin;
  }
  
  public void setContent(ScrollableTextList content)
  {
    this.content = content;
  }
  
  public void setConfirmKey(SoftKey key)
  {
    this.confirmKey = key;
  }
  
  public void setBackKey(SoftKey key)
  {
    this.backKey = key;
  }
  
  public void open()
  {
    this.phase = 1;
    this.phaseTime = 0L;
    if (this.content != null) {
      // Reopening rewinds the scrolling content.
      this.content.reset();
    }
  }
  
  public void confirm()
  {
    // Closing keeps the items and selected, so the caller can read the choice once isFinished.
    this.phase = 3;
    this.phaseTime = 0L;
  }
  
  public boolean isReady()
  {
    return this.phase == 2;
  }
  
  public boolean isFinished()
  {
    return this.phase == 4;
  }
  
  private boolean isSelectable(int index)
  {
    if ((index < 0) || (index >= this.items.size())) {
      return false;
    }
    Object item = this.items.elementAt(index);
    // Plain strings are always selectable; MenuItems are selectable only when they have an action.
    return !(item instanceof MenuItem) || ((MenuItem)item).isSelectable();
  }
  
  private void move(int step)
  {
    for (int i = 1; i <= this.items.size(); i++)
    {
      // Adding size * i keeps the value non-negative for step -1. Example: size 3, selected 0, i 1
      // gives 2. Each other index is tried once; if none is selectable, selected stays as it was.
      int index = (this.selected + step * i + this.items.size() * i) % this.items.size();
      if (isSelectable(index))
      {
        this.selected = index;
        return;
      }
    }
  }
  
  public void selectNext()
  {
    move(1);
  }
  
  public void selectPrevious()
  {
    move(-1);
  }
  
  /**
   * The selected item when it can be chosen, else null.
   */
  public MenuItem getSelectedItem()
  {
    if ((isSelectable(this.selected)) && ((this.items.elementAt(this.selected) instanceof MenuItem))) {
      return (MenuItem)this.items.elementAt(this.selected);
    }
    return null;
  }
  
  public void update(long delta)
  {
    advance(delta);
    paint();
  }
  
  /**
   * Moves the opening or closing on by delta.
   */
  final void advance(long delta)
  {
    this.phaseTime += delta;
    // Moves from phase 1 to 2, or from 3 to 4, once phaseTime reaches OPEN_TIME. It takes one step
    // per call, and phases 0, 2 and 4 never advance here.
    if (((this.phase == 1) || (this.phase == 3)) && (this.phaseTime >= OPEN_TIME)) {
      this.phase++;
    }
  }
  
  final boolean isOpening()
  {
    return this.phase == 1;
  }
  
  final boolean isClosed()
  {
    return (this.phase == 0) || (this.phase == 4);
  }
  
  void paint()
  {
    if (isClosed()) {
      return;
    }
    int lineHeight = TextRenderer.lineHeight();
    // The full height is two gaps, the title lines, the icon with its margin, each item, and the
    // content.
    int height = (this.gap << 1) + this.titleLines.length * lineHeight + (this.icon == null ? 0 : this.icon.getHeight() + this.iconMargin);
    for (int i = 0; i < this.items.size(); i++) {
      height += itemHeight(this.items.elementAt(i));
    }
    if (this.content != null) {
      height += this.content.height;
    }
    int shown = height;
    if (this.phase == 1) {
      // Example: with height 120 and phaseTime 50, the box shows 30 while opening and 90 while
      // closing.
      shown = (int)(height * this.phaseTime / OPEN_TIME);
    } else if (this.phase == 3) {
      shown = (int)(height * (OPEN_TIME - this.phaseTime) / OPEN_TIME);
    }
    // Centres the visible part vertically within screenHeight.
    int y = (this.screenHeight - shown) >> 1;
    if (this.modal)
    {
      this.graphics.setColor(0x10263A);
      this.graphics.fillRect(0, 0, Game.screenWidth, this.screenHeight);
    }
    this.graphics.setColor(0x224D73);
    this.graphics.fillRect(this.x, y, this.width, shown);
    this.graphics.setColor(0xFFFFFF);
    this.graphics.drawRect(this.x, y, this.width - 1, shown - 1);
    // During the animation only the bare box is drawn.
    if (this.phase != 2) {
      return;
    }
    int centre = this.x + (this.width >> 1);
    y += this.gap;
    for (int i = 0; i < this.titleLines.length; i++)
    {
      TextRenderer.drawString(this.titleLines[i], centre, y, 8);
      if ((i == 0) && (this.arrow != null))
      {
        this.graphics.drawImage(this.arrow, this.x + this.gap, y, Graphics.TOP | Graphics.LEFT);
        // The right arrow is anchored by its right edge, so it sits one gap in from the box's
        // right side.
        this.graphics.drawImage(this.arrow, this.x + this.width - this.gap, y, Graphics.TOP | Graphics.RIGHT);
      }
      y += lineHeight;
    }
    if (this.icon != null)
    {
      this.graphics.drawImage(this.icon, centre, y, Graphics.TOP | Graphics.HCENTER);
      y += this.icon.getHeight() + this.iconMargin;
    }
    for (int i = 0; i < this.items.size(); i++)
    {
      Object item = this.items.elementAt(i);
      if ((i == this.selected) && (isSelectable(i)))
      {
        this.graphics.setColor(0x4F86B5);
        // The highlight spans the box's width less two gaps, and only a selectable selected item
        // gets it.
        this.graphics.fillRect(this.x + this.gap, y, this.width - (this.gap << 1), itemHeight(item));
      }
      if ((item instanceof MenuItem)) {
        ((MenuItem)item).draw(this.graphics, centre, y);
      } else {
        TextRenderer.drawString((String)item, centre, y, 8);
      }
      y += itemHeight(item);
    }
    if (this.content != null)
    {
      // The content is placed at the left edge below the items and is advanced by one showNextLine
      // on each paint.
      this.content.x = 0;
      this.content.y = y;
      this.content.showNextLine();
      this.content.paint(0);
    }
    // Soft keys are drawn last, and only in the ready phase.
    drawKeys();
  }
  
  private static int itemHeight(Object item)
  {
    if ((item instanceof MenuItem)) {
      return ((MenuItem)item).getHeight();
    }
    return TextRenderer.lineHeight();
  }
  
  protected void drawKeys()
  {
    if (this.confirmKey != null) {
      this.confirmKey.draw(this);
    }
    if (this.backKey != null) {
      this.backKey.draw(this);
    }
  }
}
