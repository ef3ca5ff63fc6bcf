/*
 * Plays a MascotCapsule Figure posed from an optional ActionTable. apply and refresh both compose
 * the world transform and queue the item, but apply only does so after the cull test returns 1 or
 * 2. Both also take the FigureLayout from the pass, which draw needs. draw then poses the figure
 * at the current frame and renders it. update turns elapsed time into a frame, and at the end
 * either loops or stops. The Effect3D, AffineTrans and matrix buffer are static and shared by
 * every instance.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;

public final class FigureAnimation
  extends AnimationBase
{
  private Figure figure;
  private ActionTable actionTable;
  private FigureLayout layout;
  private static Effect3D effect = new Effect3D(null, 0, true, null);
  private static AffineTrans transform = new AffineTrans();
  private static int[] scratchMatrix = new int[12];
  private int currentFrame;
  private boolean playing;
  private int frameCount;
  private long startTime;
  private byte loopMode;
  private int endFrame;
  private int startFrame;
  
  public FigureAnimation(String name, int typeId)
  {
    this.typeId = typeId;
    try
    {
      this.figure = new Figure(Resources.load(name + ".mbac"));
    }
    catch (Exception e)
    {
      // A load failure is passed on, so the loader's step fails instead of a later draw.
      throw new RuntimeException(name + ".mbac");
    }
    try
    {
      this.actionTable = new ActionTable(Resources.load(name + ".mtra"));
      this.playing = true;
      this.loopMode = 2;
      // The action table counts frames in units of 65536, so >> 16 gives whole frames, and draw
      // shifts back with << 16.
      this.frameCount = (this.actionTable.getNumFrames(0) >> 16);
      this.currentFrame = 0;
      // endFrame is inclusive in update, so frames 0 to frameCount - 1 are shown.
      this.startFrame = 0;this.endFrame = this.frameCount - 1;
      // -1 marks that the next update anchors the clock at its own time.
      this.startTime = -1L;
    }
    catch (Exception e)
    {
      // Without an action table, playback stays off and draw skips setPosture.
      this.actionTable = null;
      this.playing = false;
    }
    this.layout = null;
  }
  
  private FigureAnimation(FigureAnimation source)
  {
    super(source);
    this.typeId = source.typeId;
    // The copy shares the same Figure and ActionTable objects. Its currentFrame starts at 0, and
    // its layout stays null until the copy is applied or refreshed.
    this.figure = source.figure;
    this.actionTable = source.actionTable;
    this.priority = source.priority;
    this.visible = source.visible;
    this.layout = null;
    
    this.playing = source.playing;
    this.loopMode = source.loopMode;
    this.frameCount = source.frameCount;
    this.startFrame = source.startFrame;this.endFrame = source.endFrame;
    this.startTime = source.startTime;
  }
  
  public final SceneItem copy()
  {
    return new FigureAnimation(this);
  }
  
  public final void apply(RenderPass pass, RenderQueue queue)
  {
    if (this.visible)
    {
      byte visibility = pass.cullTest(this.bounds);
      if ((visibility != 2) && (visibility != 1)) {
        return;
      }
      this.worldTransform = pass.viewTransform.copyInto(this.worldTransform);
      this.worldTransform.multiply(this.localTransform);
      queue.add(this.priority, this);
      // The pass must be a FigureRenderPass, or the cast throws ClassCastException.
      this.layout = ((FigureRenderPass)pass).getLayout();
    }
  }
  
  public final void refresh(RenderPass pass, RenderQueue queue)
  {
    if (this.visible)
    {
      this.worldTransform = pass.viewTransform.copyInto(this.worldTransform);
      this.worldTransform.multiply(this.localTransform);
      queue.add(this.priority, this);
      this.layout = ((FigureRenderPass)pass).getLayout();
    }
  }
  
  public final void draw()
  {
    // The world matrix goes through the static scratch array into the shared AffineTrans that the
    // layout uses.
    this.worldTransform.getMatrix(scratchMatrix);
    transform.set(scratchMatrix);
    this.layout.setAffineTrans(transform);
    if (this.actionTable != null) {
      this.figure.setPosture(this.actionTable, 0, this.currentFrame << 16);
    }
    Renderer3D.graphics3d.renderFigure(this.figure, 0, 0, this.layout, effect);
  }
  
  public final void update(long time)
  {
    if (this.playing)
    {
      if (this.startTime == -1L) {
        this.startTime = time;
      }
      // Example: startFrame 0, startTime 1000, frameDuration 100 and time 1350 give frame 3.
      this.currentFrame = (this.startFrame + (int)((time - this.startTime) / this.frameDuration));
      if (this.currentFrame > this.endFrame) {
        // Mode 2 restarts at startFrame with the clock re-anchored at this time. Any other mode
        // holds endFrame and stops.
        if (this.loopMode == 2)
        {
          this.currentFrame = this.startFrame;
          this.startTime = (time - (this.currentFrame - this.startFrame) * this.frameDuration);
        }
        else
        {
          this.playing = false;
          this.currentFrame = this.endFrame;
          this.startTime = -1L;
        }
      }
    }
  }
  
  public final void setLoopMode(byte mode)
  {
    this.loopMode = mode;
    this.startTime = -1L;
    // Playback restarts on a fresh clock, but only if the table has frames.
    this.playing = (this.frameCount > 0);
  }
  
  public final void stop()
  {
    this.playing = false;
  }
  
  public final void setFrame(int frame)
  {
    // Accepts 0 to frameCount - 1 and uses 0 otherwise. Also pauses playback.
    this.currentFrame = ((frame >= 0) && (frame < this.frameCount) ? frame : 0);
    this.playing = false;
  }
  
  public final void setTexture(TextureHandle texture)
  {
    this.figure.setTexture(((MascotTexture)texture).getTexture());
  }
  
  public final void dispose()
  {
    if (this.figure != null)
    {
      this.figure.dispose();
      this.figure = null;
    }
  }
}
