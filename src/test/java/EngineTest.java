/*
 * Drives the 3D engine pieces directly, the way their callers do, and checks their private state
 * through Emulator's reflection helpers. FigureAnimation is checked for frame timing, loop modes,
 * copies and load failures. FigureRenderPass is checked for cull-and-queue with the view transform
 * combined with the figure's position, and for drawing on flush. AnimationNode factories are
 * checked for queuing by priority and the pixels they paint. CameraFollower is checked for homing
 * on targets and the ring of trail segments it renders. Only the node test starts a MIDlet; the
 * other tests build their objects alone and share the static Renderer3D.graphics3d.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * The 3D engine parts driven as their callers drive them.
 */
public class EngineTest
{
  private static int frame(FigureAnimation figure) throws Exception
  {
    return Emulator.getInt(figure, "currentFrame");
  }
  
  private static boolean playing(FigureAnimation figure) throws Exception
  {
    return ((Boolean)Emulator.get(figure, "playing")).booleanValue();
  }
  
  @Test
  public void aFigureFromThePlaceholderPairPlaysByFrameDuration() throws Exception
  {
    // The "/models/world" pair loads as 20 frames, and the type id given here is carried into
    // copies.
    FigureAnimation figure = new FigureAnimation("/models/world", 3);
    assertEquals(20, Emulator.getInt(figure, "frameCount"));
    // The first update sets the start time. At 1420, 420 ms have passed and the frame is 8; at
    // 1950 it is 19. That fits 50 ms per frame, rounded down. At 2000 the count of 20 wraps to 0
    // and playback goes on.
    figure.update(1000L);
    figure.update(1420L);
    assertEquals(8, frame(figure));
    figure.update(1950L);
    assertEquals(19, frame(figure));
    figure.update(2000L);
    assertEquals(0, frame(figure));
    assertTrue(playing(figure));
    
    // Loop mode 1 plays once: 5000 ms past the start, the figure holds the last frame, 19, and
    // stops playing.
    figure.setLoopMode((byte)1);
    figure.update(0L);
    figure.update(5000L);
    assertEquals(19, frame(figure));
    assertFalse(playing(figure));
    
    // Under mode 2, setFrame keeps 19 and wraps 20 to 0, and it does not start playback.
    figure.setLoopMode((byte)2);
    figure.setFrame(19);
    assertEquals(19, frame(figure));
    assertFalse(playing(figure));
    figure.setFrame(20);
    assertEquals(0, frame(figure));
    
    figure.setFrame(12);
    // The copy shares the loaded figure object but starts again at frame 0.
    FigureAnimation copy = (FigureAnimation)figure.copy();
    assertSame(Emulator.get(figure, "figure"), Emulator.get(copy, "figure"));
    assertEquals(0, frame(copy));
    assertEquals(3, copy.typeId);
  }
  
  @Test
  public void aFigureWithoutItsPairStaysStillAndOneWithoutItsModelFailsToLoad() throws Exception
  {
    // "/models/track" loads without its animation pair, so time moves no frame. "/models/none" has
    // no model, and the constructor throws a RuntimeException.
    FigureAnimation figure = new FigureAnimation("/models/track", 0);
    figure.update(1000L);
    figure.update(2000L);
    assertEquals(0, frame(figure));
    assertFalse(playing(figure));
    figure.dispose();
    try
    {
      new FigureAnimation("/models/none", 0);
      fail();
    }
    catch (RuntimeException e) {}
  }
  
  @Test
  public void applyQueuesWhatTheCullTestKeepsInsideOrPartlyWithViewTimesLocal() throws Exception
  {
    FigureRenderPass pass = new FigureRenderPass();
    // The diagonal of 4096 acts as one here: the world translation expected below, 11, 22, 33, is
    // the view's 10, 20, 30 plus the position 1, 2, 3.
    pass.viewTransform.set(4096, 0, 0, 10, 0, 4096, 0, 20, 0, 0, 4096, 30);
    FigureAnimation figure = new FigureAnimation("/models/world", 0);
    figure.setPosition(1, 2, 3);
    // Behind, beside the view, partly inside it, without bounds, inside it.
    int[][] bounds = { { 0, 0, -1000, 10 }, { 1200, 0, 1000, 10 }, { 1020, 0, 1000, 10 }, null, { 0, 0, 1000, 10 } };
    // The queue size adds up over the loop. Behind and beside queue nothing, partly inside queues
    // one, no bounds always queues, and inside queues the third.
    int[] queued = { 0, 0, 1, 2, 3 };
    for (int i = 0; i < bounds.length; i++)
    {
      figure.bounds = bounds[i];
      figure.apply(pass, pass.queue);
      assertEquals(queued[i], pass.queue.size());
    }
    assertEquals(11, figure.worldTransform.m[3]);
    assertEquals(22, figure.worldTransform.m[7]);
    assertEquals(33, figure.worldTransform.m[11]);
    // refresh queues even the bounds that apply culled as behind, making four. An invisible figure
    // queues nothing, even through refresh.
    figure.bounds = bounds[0];
    figure.refresh(pass, pass.queue);
    assertEquals(4, pass.queue.size());
    figure.visible = false;
    figure.refresh(pass, pass.queue);
    assertEquals(4, pass.queue.size());
    
    // The updates at 0 and 250 ms move the figure to frame 5, which flush hands to the figure in
    // 16.16 fixed point as 5 << 16. Flush draws all four queued entries and empties the queue.
    int drawn = Renderer3D.graphics3d.getRenderedCount();
    figure.update(0L);
    figure.update(250L);
    pass.flush(250L);
    assertEquals(0, pass.queue.size());
    assertEquals(drawn + 4, Renderer3D.graphics3d.getRenderedCount());
    assertEquals(5 << 16, ((com.mascotcapsule.micro3d.v3.Figure)Emulator.get(figure, "figure")).getFrame());
  }
  
  @Test
  public void theNodeFactoriesQueueByPriorityAndDrawThemselves() throws Exception
  {
    JukeBoxMIDlet midlet = Emulator.start("");
    Image image = Image.createImage(40, 40);
    image.getGraphics().fillRect(0, 0, 40, 40);
    DrawContext context = new DrawContext(new Graphics2(image.getGraphics()));
    RenderState state = new RenderState();
    // The view moves every node by 5 pixels on x and y.
    state.viewTransform.set(4096, 0, 0, 5, 0, 4096, 0, 5, 0, 0, 4096, 0);
    AnimationNode top = AnimationNode.createColored(255, 0, 0, 0, 20, 0, (byte)0);
    AnimationNode under = AnimationNode.createSimple(20, (byte)0);
    AnimationNode text = AnimationNode.create("Hi", 0x0000FF);
    top.setPriority(2);
    // A z of -50 lies behind the view, so update queues nothing. refresh below queues the node
    // anyway.
    top.bounds = new int[] { 5, 5, -50, 1 };
    top.update(state, context);
    assertEquals(0, context.size());
    top.refresh(state, context);
    under.update(state, context);
    // The invisible text node is skipped even with the highest priority, so only two entries wait
    // for flush.
    text.setPriority(3);
    text.visible = false;
    text.update(state, context);
    assertEquals(2, context.size());
    context.flush();
    
    int[] pixel = new int[1];
    // Red and blue are passed on, green is fixed at 224, and the bar is one pixel high.
    image.getRGB(pixel, 0, 1, 10, 5, 1, 1);
    assertEquals(0xFFE000, pixel[0] & 0xFFFFFF);
    // The pixel at (10, 10) is painted white by the simple node. The pixel at (30, 30) keeps the
    // black fill, so neither node reaches it.
    image.getRGB(pixel, 0, 1, 10, 10, 1, 1);
    assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
    image.getRGB(pixel, 0, 1, 30, 30, 1, 1);
    assertEquals(0, pixel[0] & 0xFFFFFF);
    midlet.destroyApp(true);
  }
  
  /**
   * Builds an active target at a point, for the follower to choose among.
   */
  private static GameObject target(float x, float y, float z)
  {
    GameObject target = new GameObject(100000, null);
    target.positions[0].x = x;
    target.positions[0].y = y;
    target.positions[0].z = z;
    return target;
  }
  
  @Test
  public void theFollowerHomesOnTheNearestTargetInsideTheBox()
  {
    GameObject body = new GameObject(5000, null);
    body.speed = 1.0F;
    body.velocities[0].y = 1.0F;
    GameObject far = target(0.0F, 0.0F, 20000.0F);
    GameObject near = target(1000.0F, 0.0F, 0.0F);
    GameObject gone = target(10.0F, 0.0F, 0.0F);
    gone.active = false;
    // far lies outside the box and gone is inactive. Of the two that are left, near at x 1000 is
    // closer than the one at z 3000.
    body.targets = new Target[] { far, gone, near, target(0.0F, 0.0F, 3000.0F) };
    CameraFollower follower = new CameraFollower(body, new MeshObject(null), 4, true);
    follower.update(10L);
    assertEquals(1.0F, body.positions[0].y, 0.001F);
    // x turns towards the near target; y, inside the dead zone, keeps its old share.
    assertEquals(10.0F * 10.0F / (float)Math.sqrt(101.0D), body.velocities[0].x, 0.01F);
    assertEquals(10.0F / (float)Math.sqrt(101.0D), body.velocities[0].y, 0.01F);
    assertEquals(0.0F, body.velocities[0].z, 0.001F);
    
    // With only a target outside the box, nothing is homed on, and the velocity keeps the value of
    // the last step.
    body.targets = new Target[] { far };
    follower.update(10L);
    assertEquals(10.0F * 10.0F / (float)Math.sqrt(101.0D), body.velocities[0].x, 0.01F);
  }
  
  @Test
  public void homingStopsForTheLast700AndTheTrailForAnInactiveBody() throws Exception
  {
    // With 1000 of life and steps of 300 ms, the remaining life is never above 700 after a step.
    // So no step turns towards the target at x 500, and after four steps the body is inactive.
    GameObject body = new GameObject(1000, null);
    body.speed = 1.0F;
    body.velocities[0].z = 1.0F;
    body.targets = new Target[] { target(500.0F, 0.0F, 0.0F) };
    CameraFollower follower = new CameraFollower(body, new MeshObject(null), 2, true);
    int[] z = new int[4];
    for (int i = 0; i < 4; i++)
    {
      follower.update(300L);
      assertEquals(0.0F, body.velocities[0].x, 0.001F);
      z[i] = (int)body.positions[0].z;
    }
    assertFalse(body.active);
    // Three segments were laid and the ring of two keeps the last ones, oldest first.
    follower.render(new RenderContext(), Renderer3D.graphics3d, null);
    assertEquals(2, Emulator.getInt(Renderer3D.graphics3d, "primitives"));
    int[] handed = (int[])Emulator.get(Renderer3D.graphics3d, "vertices");
    // Indices 2 and 8 carry the z positions recorded after the second and third updates.
    assertEquals(z[1], handed[2]);
    assertEquals(z[2], handed[8]);
  }
}
