/**
 * A set of motion data: counts and indexes of its joints and segments, and its arrays.
 */
public interface MotionData
{
  public abstract int getJointCount();
  
  public abstract int getRootIndex();
  
  public abstract int getStartIndex();
  
  public abstract int getSegmentCount();
  
  public abstract int getBoneCount();
  
  public abstract int[] getPositions();
  
  public abstract int[] getAngles();
  
  public abstract int[] getWeights();
  
  public abstract int[] getLimits();
  
  public abstract int[] getOffsets();
  
  public abstract int[] getScales();
  
  public abstract int[] getRanges();
  
  public abstract int[] getTargets();
  
  public abstract void release();
}
