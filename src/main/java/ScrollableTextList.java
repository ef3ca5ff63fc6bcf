/**
 * Shows a wrapped text in a fixed-height box with a scroll bar. Lines are revealed or hidden one
 * at a time through visibleCount, and the bar slides in from the right screen edge as more lines
 * show. Each scroll moves 3 pixels and highlights the matching arrow for the next two paints.
 * paint clips to the box inside the padding and restores the caller's clip at the end.
 */
public final class ScrollableTextList
  extends UiComponent
{
  private int textWidth;
  private int padding = 5;
  private int margin = 10;
  private int lineHeight;
  private int contentHeight;
  private int scrollOffset;
  private int highlightTicks;
  private boolean scrollingUp;
  private String[] lines;
  private int visibleCount;
  
  // Width of the scroll bar, never below 7 and always even.
  private static int getScrollBarWidth()
  {
    int width = Math.max(Resources.getSize(11), 7);
    // For example, a size of 9 gives 8, and a size below 7 gives 7 and then 6.
    if ((width & 0x1) != 0) {
      width--;
    }
    return width;
  }
  
  public ScrollableTextList(UiScreen screen, int textId, int height)
  {
    super(screen);
    
    this.lineHeight = (TextRenderer.lineHeight() + 3);
    this.height = height;
    this.width = Game.screenWidth;
    // Three margins are left: before the text, between the text and the bar, and after the bar.
    // For example, a 240-pixel screen and an 8-pixel bar leave 202.
    this.textWidth = (this.width - getScrollBarWidth() - 3 * this.margin);
    this.lines = TextRenderer.wrapText(Texts.get(textId), this.textWidth);
    this.contentHeight = (this.lines.length * this.lineHeight);
    this.highlightTicks = 0;
    this.visibleCount = 0;
  }
  
  public final void scrollUp()
  {
    this.highlightTicks = 3;
    this.scrollingUp = true;
    this.scrollOffset = Math.max(0, this.scrollOffset - 3);
  }
  
  public final void scrollDown()
  {
    this.highlightTicks = 3;
    this.scrollingUp = false;
    // The offset stops where the last line reaches the bottom. For example, 20 lines of 15 pixels
    // in a 110-pixel box with padding 5 give 300 - 100 = 200.
    int maxOffset = Math.max(0, this.contentHeight - (this.height - (this.padding << 1)));
    this.scrollOffset = Math.min(maxOffset, this.scrollOffset + 3);
  }
  
  public final void reset()
  {
    this.scrollOffset = 0;
    this.visibleCount = 0;
  }
  
  public final boolean showNextLine()
  {
    // For example, a 100-pixel inner height and 15-pixel lines allow 6 + 2 = 8 lines, and the
    // method returns true once that cap is reached.
    int maxVisible = (this.height - (this.padding << 1)) / this.lineHeight + 2;
    this.visibleCount = Math.min(maxVisible, this.visibleCount + 1);
    return this.visibleCount == maxVisible;
  }
  
  public final boolean hideLine()
  {
    this.visibleCount = Math.max(0, this.visibleCount - 1);
    return this.visibleCount == 0;
  }
  
  public final void showAll()
  {
    this.visibleCount = ((this.height - (this.padding << 1)) / this.lineHeight + 2);
  }
  
  public final void paint(int frame)
  {
    // The decrement comes before the checks, so a value of 3 highlights the arrow on two paints.
    this.highlightTicks = Math.max(this.highlightTicks - 1, 0);
    
    int clipX = Game.graphics.getClipX();
    int clipY = Game.graphics.getClipY();
    int clipWidth = Game.graphics.getClipWidth();
    int clipHeight = Game.graphics.getClipHeight();
    TextRenderer.selectFont((byte)0);
    int firstLine = this.scrollOffset / this.lineHeight;
    int pageLines = (this.height - (this.padding << 1)) / this.lineHeight + 1;
    Game.graphics.setClip(this.x, this.y + this.padding, this.width, this.height - (this.padding << 1));
    // Each line's y is offset by scrollOffset, so scrolling moves by pixels, and the clip hides
    // lines that show only in part. The loop stops at whichever limit comes first: visibleCount
    // lines, pageLines + 1 lines, or the end of the text.
    for (int line = firstLine; (line - firstLine < this.visibleCount) && (line <= firstLine + pageLines) && (line < this.lines.length); line++) {
      TextRenderer.drawString(this.lines[line], this.x + this.margin, this.y + this.padding + this.lineHeight * line - this.scrollOffset, 1);
    }
    // progress is visibleCount over pageLines in units of 4096, and it is handed to MathUtil.lerp
    // with the screen width and the bar's resting x.
    int progress = (this.visibleCount << 12) / pageLines;
    int barX = MathUtil.lerp(Game.screenWidth, this.x + (this.margin << 1) + this.textWidth, progress);int barY = this.y + this.padding;int barHeight = this.height - (this.padding << 1);
    int barWidth = getScrollBarWidth();
    
    Game.graphics.setColor(8822164);
    Game.graphics.fillRect(barX, barY, barWidth, barHeight);
    
    Game.graphics.setColor(3886149);
    Game.graphics.fillRect(barX, barY, barWidth, barWidth);
    Game.graphics.fillRect(barX, barY + barHeight - barWidth, barWidth, barWidth);
    
    int arrowHeight = barWidth + 1 >> 1;
    int arrowInset = barWidth - arrowHeight >> 1;
    if ((this.highlightTicks > 0) && (this.scrollingUp)) {
      Game.graphics.setColor(16759808);
    } else {
      Game.graphics.setColor(8822164);
    }
    drawArrow(barX, barY + arrowInset + arrowHeight - (barWidth >> 1), true, barWidth);
    if ((this.highlightTicks > 0) && (!this.scrollingUp)) {
      Game.graphics.setColor(16759808);
    } else {
      Game.graphics.setColor(8822164);
    }
    drawArrow(barX, barY + barHeight - arrowInset - arrowHeight, false, barWidth);
    
    int thumbHeight = barHeight - (barWidth << 1) - 1;
    int thumbY = barY + barWidth + 1;
    // For example, with barHeight 100, barWidth 8, content 300 and offset 150, the track is 83,
    // the thumb moves down 41 and is 27 high.
    if (this.contentHeight > barHeight)
    {
      thumbY += thumbHeight * this.scrollOffset / this.contentHeight;
      thumbHeight = thumbHeight * barHeight / this.contentHeight;
    }
    else
    {
      thumbHeight--;
    }
    Game.graphics.setColor(3886149);
    Game.graphics.fillRect(barX + 1, thumbY, barWidth - 2, thumbHeight);
    
    Game.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  
  private static void drawArrow(int x, int y, boolean up, int size)
  {
    size += 2;
    int half = size >> 1;
    if (up)
    {
      x--;y += half;
      Game.graphics.fillTriangle(x, y, x + (size >> 1), y - half, x + size, y);
    }
    else
    {
      Game.graphics.fillTriangle(x, y, x + (size >> 1) - 1, y + half - 1, x + size - 2, y);
    }
  }
}
