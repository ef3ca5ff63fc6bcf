/*
 * Draws text with bitmap fonts onto the Graphics given to setGraphics, which must be set before
 * drawString draws. loadFont measures each glyph's inked width once and selects that font.
 * selectFont then switches among up to four loaded ids. The current font and the spacing from
 * setSpacing drive lineHeight, stringWidth and drawString alike. wrapText splits text into lines
 * no wider than a pixel limit, measured in the current font.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font text drawn on one Graphics. A font image holds printable ASCII in fixed cells, 16 a
 * row from the space; each glyph is as wide as its inked columns. Align bits: 1 left edge at x, 2
 * right edge at x, 8 centred on x, 32 bottom at y.
 */
public final class TextRenderer
{
  /**
   * The target every drawString draws on; it is null until setGraphics runs.
   */
  private static Graphics graphics;
  /**
   * These per-font tables are indexed by font id, 0 to 3; an id outside that range throws.
   */
  private static Image[] fonts = new Image[4];
  private static int[][] glyphWidths = new int[4][];
  private static int[] cellHeights = new int[4];
  private static int[] cellWidths = new int[4];
  private static byte font;
  /**
   * spacingX is added after every glyph and spacingY below every line.
   */
  private static int spacingX;
  private static int spacingY;
  
  public static void setGraphics(Graphics target)
  {
    graphics = target;
  }
  
  public static void loadFont(String path, byte id, int cellWidth, int cellHeight)
  {
    try
    {
      Image image = Image.createImage(path);
      int[] cell = new int[cellWidth * cellHeight];
      int[] widths = new int[96];
      for (int c = 0; c < 96; c++)
      {
        // Cell c lies at column c mod 16 and row c/16, so '0' (c=16) sits at column 0, row 1.
        image.getRGB(cell, 0, cellWidth, (c & 0xF) * cellWidth, (c >> 4) * cellHeight, cellWidth, cellHeight);
        for (int i = 0; i < cell.length; i++) {
          // Any pixel with non-zero alpha counts as ink; a glyph inked up to column 4 of its cell
          // gets width 5.
          if ((cell[i] >>> 24) != 0) {
            widths[c] = Math.max(widths[c], i % cellWidth + 1);
          }
        }
      }
      // The space has no ink, so it takes half a cell.
      widths[0] = cellWidth >> 1;
      // The tables change only after the whole image is measured, so a failed load leaves earlier
      // fonts and the current id as they were.
      fonts[id] = image;
      glyphWidths[id] = widths;
      cellWidths[id] = cellWidth;
      cellHeights[id] = cellHeight;
      font = id;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Fonts that were never loaded leave the current one selected.
   */
  public static void selectFont(byte id)
  {
    if (fonts[id] != null) {
      font = id;
    }
  }
  
  public static void setSpacing(int x, int y)
  {
    spacingX = x;
    spacingY = y;
  }
  
  public static int lineHeight()
  {
    return cellHeights[font] + spacingY;
  }
  
  private static int charWidth(char c)
  {
    // Characters outside space to DEL are measured as '?'; with no font loaded, every character
    // measures 0.
    if ((c < ' ') || (c > '\u007f') || (glyphWidths[font] == null)) {
      c = '?';
    }
    return glyphWidths[font] == null ? 0 : glyphWidths[font][c - ' '] + spacingX;
  }
  
  public static int stringWidth(String text)
  {
    int width = 0;
    for (int i = 0; i < text.length(); i++) {
      width += charWidth(text.charAt(i));
    }
    return width;
  }
  
  public static void drawString(String text, int x, int y, int align)
  {
    // Nothing is drawn before a font loads or when the text is null.
    if ((fonts[font] == null) || (text == null)) {
      return;
    }
    if ((align & 2) != 0) {
      x -= stringWidth(text);
    } else if ((align & 8) != 0) {
      x -= stringWidth(text) >> 1;
    }
    if ((align & 32) != 0) {
      // Bottom alignment subtracts the cell height alone, without spacingY.
      y -= cellHeights[font];
    }
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if ((c < ' ') || (c > '\u007f')) {
        c = '?';
      }
      int index = c - ' ';
      int width = glyphWidths[font][index];
      // Zero-width glyphs are not drawn but still advance x by spacingX.
      if (width > 0) {
        graphics.drawRegion(fonts[font], (index & 0xF) * cellWidths[font], (index >> 4) * cellHeights[font], width, cellHeights[font], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
      }
      x += charWidth(c);
    }
  }
  
	/**
	 * The first pass only counts breaks to size the array and the second fills it, so both must
	 * make the same choices. A break happens when the text from startCut up to i is wider than
	 * breakWidth. It falls at the last space, which is dropped, or, with no space since startCut,
	 * one character before i. With 6-pixel glyphs and breakWidth 20, "ab cd" breaks at i=4 ("ab c"
	 * is 24) into "ab" and "cd".
	 */
	public static String[] wrapText( String src, int breakWidth ) {
		int i;
		int count       = 0;
		int lastSpaceAt = 0;
		int startCut    = 0;

		for ( i = 0; i < src.length(); ++i ) {
			if ( src.charAt( i ) != '\n' && src.charAt( i ) != '\r' ) {
				String test = src.substring( startCut, i );
				if ( TextRenderer.stringWidth( test ) > breakWidth ) {
					count++;
					if ( startCut < lastSpaceAt ) {
						startCut = lastSpaceAt + 1;
					} else {
						startCut = i - 1;
						lastSpaceAt = startCut;
					}
				}
				if ( src.charAt( i ) == ' ' ) {
					lastSpaceAt = i;
				}
      } else { 
				// Each '\r' or '\n' ends a line on its own, so "\r\n" also yields an empty line.
				count++;
				startCut    = i + 1;
				lastSpaceAt = i + 1;
			}
		}

    String[] result = new String[count + 1];

		startCut    = 0;
		lastSpaceAt = 0;

		int j = 0;

		for ( i = 0; i < src.length(); ++i ) {
			if ( src.charAt( i ) != '\n' && src.charAt( i ) != '\r' ) {
				String test = src.substring( startCut, i );
				if ( TextRenderer.stringWidth( test ) > breakWidth ) {
					if ( startCut < lastSpaceAt ) {
						result[j++] = src.substring( startCut, lastSpaceAt );
						startCut    = lastSpaceAt + 1;
					} else {
						result[j++] = src.substring( startCut, i - 1 );
						startCut    = i - 1;
						lastSpaceAt = startCut;
					}
				}
				if ( src.charAt( i ) == ' ' ) {
					lastSpaceAt = i;
				}
      } else { 
				result[j++] = src.substring( startCut, i );
				startCut    = i + 1;
				lastSpaceAt = i + 1;
			}
		}
    // The text after the last break is always the final line, so an empty string gives one empty
    // line.
    result[j] = src.substring( startCut, src.length() );
    return result;
	}
}
