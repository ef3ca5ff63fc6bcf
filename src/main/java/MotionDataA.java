/**
 * Holds fixed motion constants for one setup: 40 bones, 4 segments, 4 joints and eight int arrays.
 * Each getter returns the field array itself, so callers share it, and after release every array
 * getter returns null. getRootIndex and getStartIndex return a literal 0 rather than their fields.
 */
public final class MotionDataA
  implements MotionData
{
  private int boneCount = 40;
  private int rootIndex = 0;
  private int segmentCount = 4;
  private int startIndex = 0;
  private int jointCount = 4;
  /**
   * Eighteen values, the same as in MotionDataB.
   */
  private int[] positions = { 0, 0, 0, -2048, 4096, 0, 0, 512, -512, 4096, 0, 0, 2048, 4096, 0, 0, 511, -512 };
  private int[] angles = { 25 };
  
  private int[] targets = { 0, 0, 0 };
  private int[] scales = { 0, 0, 0 };
  private int[] ranges = { 4915, 4096, 4177 };
  private int[] weights = { 5, 5, 10, 3, 3 };
  /**
   * Fifteen offsets and fifteen limits, against five weights.
   */
  private int[] offsets = { 412, -910, 1473, 743, -910, -812, 39, 419, -1144, 561, 700, 172, -133, 700, -816 };
  private int[] limits = { 0, -170, 0, 0, -170, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  public final int getJointCount()
  {
    return this.jointCount;
  }
  
  public final int getRootIndex()
  {
    return 0;
  }
  
  public final int getStartIndex()
  {
    return 0;
  }
  
  public final int getSegmentCount()
  {
    return this.segmentCount;
  }
  
  public final int getBoneCount()
  {
    return this.boneCount;
  }
  
  public final int[] getPositions()
  {
    return this.positions;
  }
  
  public final int[] getAngles()
  {
    return this.angles;
  }
  
  public final int[] getWeights()
  {
    return this.weights;
  }
  
  public final int[] getLimits()
  {
    return this.limits;
  }
  
  public final int[] getOffsets()
  {
    return this.offsets;
  }
  
  public final int[] getScales()
  {
    return this.scales;
  }
  
  public final int[] getRanges()
  {
    return this.ranges;
  }
  
  public final int[] getTargets()
  {
    return this.targets;
  }
  
  public final void release()
  {
    // The counts are kept; only the arrays are dropped.
    this.positions = null;this.angles = null;this.targets = null;this.scales = null;this.ranges = null;this.weights = null;this.offsets = null;this.limits = null;
  }
}
