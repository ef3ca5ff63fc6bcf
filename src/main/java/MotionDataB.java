/**
 * Same shape as MotionDataA, with 14 segments, 13 joints and its own angle and ranges, but no
 * weights, offsets or limits; those three getters return a literal null. Each other getter returns
 * the field array itself, and release nulls every array, so the array getters then return null.
 */
public final class MotionDataB
  implements MotionData
{
  private int boneCount = 40;
  private int rootIndex = 0;
  private int segmentCount = 14;
  private int startIndex = 0;
  private int jointCount = 13;
  private int[] positions = { 0, 0, 0, -2048, 4096, 0, 0, 512, -512, 4096, 0, 0, 2048, 4096, 0, 0, 511, -512 };
  private int[] angles = { 2012 };
  
  private int[] targets = { 0, 0, 0 };
  private int[] scales = { 0, 0, 0 };
  /**
   * All three ranges equal 4096, where MotionDataA has 4915, 4096 and 4177.
   */
  private int[] ranges = { 4096, 4096, 4096 };
  private int[] weights = null;
  private int[] offsets = null;
  private int[] limits = null;
  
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
    return null;
  }
  
  public final int[] getLimits()
  {
    return null;
  }
  
  public final int[] getOffsets()
  {
    return null;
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
    // The three fields that are already null are cleared again, and the counts remain.
    this.positions = null;this.angles = null;this.targets = null;this.scales = null;this.ranges = null;this.weights = null;this.offsets = null;this.limits = null;
  }
}
