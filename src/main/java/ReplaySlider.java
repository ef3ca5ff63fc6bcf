import javax.microedition.lcdui.Graphics;

/**
 * An entry of three letters: up and down change the letter at the cursor, left and right move the
 * cursor. Choosing it hands the entry to its listener.
 */
public final class ReplaySlider
  extends MenuItem
{
  private char[] letters = { 'A', 'A', 'A' };
  private int cursor;
  
  public ReplaySlider()
  {
    super(null, 0);
  }
  
  public final void setListener(SliderListener listener)
  {
    this.action = listener;
  }
  
  public final void scrollUp()
  {
    this.letters[this.cursor] = (char)(this.letters[this.cursor] == 'Z' ? 'A' : this.letters[this.cursor] + '\001');
  }
  
  public final void scrollDown()
  {
    this.letters[this.cursor] = (char)(this.letters[this.cursor] == 'A' ? 'Z' : this.letters[this.cursor] - '\001');
  }
  
  public final void decrease()
  {
    this.cursor = Math.max(0, this.cursor - 1);
  }
  
  public final void increase()
  {
    this.cursor = Math.min(this.letters.length - 1, this.cursor + 1);
  }
  
  final String getText()
  {
    return new String(this.letters);
  }
  
  final void draw(Graphics graphics, int centre, int y)
  {
    super.draw(graphics, centre, y);
    int x = centre - (TextRenderer.stringWidth(getText()) >> 1) + TextRenderer.stringWidth(getText().substring(0, this.cursor));
    graphics.setColor(0xFFC000);
    graphics.fillRect(x, y + TextRenderer.lineHeight() - 2, TextRenderer.stringWidth(getText().substring(this.cursor, this.cursor + 1)), 2);
  }
}
