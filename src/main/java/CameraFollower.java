/*
 * Drives a body that has a trail and a model. update advances the body and moves the model to the
 * body's position. While the body is active and more than 700 time units from the end of its
 * lifetime, it also turns the velocity toward the nearest targetable target inside a 15000-unit
 * box. The target direction is brought into the model's frame and nudged per axis, then the
 * velocity is renormalised to speed times time. Each active update appends a trail point. Static
 * scratch vectors and deltas are shared by all instances, and each constructor call replaces
 * snapshotVector.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraFollower
  extends CameraBase
{
  public Trail trail;
  private boolean followEnabled;
  private static Vec3 snapshotVector;
  private static Vec3 origin;
  private static int deltaX;
  private static int deltaY;
  private static int deltaZ;
  
  public CameraFollower(GameObject body, MeshObject model, int trailLength, boolean followEnabled)
  {
    super(body, null, 1000);
    this.trail = new Trail(trailLength);
    this.model = model;
    this.followEnabled = followEnabled;
    snapshotVector = new Vec3();
  }
  
  public final void render(RenderContext context, Graphics3D graphics, Effect3D effect)
  {
    this.body.render(context, graphics, effect);
    

    this.trail.render(context, graphics, effect);
    

    this.model.render(context, graphics, effect);
    

    this.attachment.render(context, graphics, effect);
  }
  
  public final void update(long time)
  {
    this.body.update(time);
    

    this.model.setPosition((int)this.body.positions[0].x, (int)this.body.positions[0].y, (int)this.body.positions[0].z);
    if (this.body.active)
    {
      // Steering stops in the last 700 units of the body's lifetime, and with followEnabled false
      // the body only moves on its own.
      if ((this.followEnabled) && (this.body.ages[0] < this.body.lifetime - 700))
      {
        int nearest = -1;
        int nearestDistance = Integer.MAX_VALUE;
        CameraFollower follower = this;
        Target[] targets;
        if ((targets = follower.body.getTargets()) != null)
        {
          // Pick the closest target inside a 15000 unit box.
          for (int k = 0; k < targets.length; k++) {
            if (targets[k].isTargetable())
            {
              origin = follower.body.positions[0];
              snapshotVector = targets[k].getPosition(snapshotVector);
              deltaX = ((int)(origin.x - snapshotVector.x));
              deltaY = ((int)(origin.y - snapshotVector.y));
              deltaZ = ((int)(origin.z - snapshotVector.z));
              int distance;
              // The box test runs first, so distance is only computed when each delta is under
              // 15000 in size. The sum of squares then stays below 3 * 15000^2 = 675,000,000,
              // inside int range.
              if ((deltaX < 15000) && (deltaX > -15000) && (deltaY < 15000) && (deltaY > -15000) && (deltaZ < 15000) && (deltaZ > -15000) && (
                (distance = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) < nearestDistance))
              {
                nearestDistance = distance;
                nearest = k;
              }
            }
          }
          // nearest stays -1 when no target qualifies, and the velocity is then left unchanged.
          if (nearest >= 0)
          {
            snapshotVector = targets[nearest].getPosition(snapshotVector);
            CameraFollower.tempVector.x = ((int)snapshotVector.x - (int)follower.body.positions[0].x);
            CameraFollower.tempVector.y = ((int)snapshotVector.y - (int)follower.body.positions[0].y);
            CameraFollower.tempVector.z = ((int)snapshotVector.z - (int)follower.body.positions[0].z);
            CameraFollower.tempVector.unit();
            // Bring the target direction into the model's local frame.
            AffineTrans transform = follower.model.getTransform();
            Vector3D direction = CameraFollower.tempVector;
            // Each row uses a matrix column (m00, m10, m20 for x), that is, the transposed
            // rotation, with >> 12 treating 4096 as 1.0.
            long localX = ((long)(direction.x * transform.m00) >> 12) + ((long)(direction.y * transform.m10) >> 12) + ((long)(direction.z * transform.m20) >> 12);
            long localY = ((long)(direction.x * transform.m01) >> 12) + ((long)(direction.y * transform.m11) >> 12) + ((long)(direction.z * transform.m21) >> 12);
            long localZ = ((long)(direction.x * transform.m02) >> 12) + ((long)(direction.y * transform.m12) >> 12) + ((long)(direction.z * transform.m22) >> 12);
            direction.x = ((int)localX);direction.y = ((int)localY);direction.z = ((int)localZ);
            // Each axis whose local component is more than 200 in size gets a push of time units
            // in that component's sign. Components within plus or minus 200 are left alone.
            int step = (int)time;
            if (CameraFollower.tempVector.x > 200) {
              follower.body.velocities[0].x += (float)step;
            } else if (CameraFollower.tempVector.x < -200) {
              follower.body.velocities[0].x -= (float)step;
            }
            if (CameraFollower.tempVector.y > 200) {
              follower.body.velocities[0].y += (float)step;
            } else if (CameraFollower.tempVector.y < -200) {
              follower.body.velocities[0].y -= (float)step;
            }
            if (CameraFollower.tempVector.z > 200) {
              follower.body.velocities[0].z += (float)step;
            } else if (CameraFollower.tempVector.z < -200) {
              follower.body.velocities[0].z -= (float)step;
            }
            // Renormalising keeps the speed at speed * time whatever the pushes added, so the
            // pushes change only the direction.
            follower.body.velocities[0].normalize().scale(follower.body.speed * time);
          }
        }
      }
      // The second point is the position minus the velocity, one step back along the motion.
      this.trail.addPoint((int)this.body.positions[0].x, (int)this.body.positions[0].y, (int)this.body.positions[0].z, (int)this.body.positions[0].x - (int)this.body.velocities[0].x, (int)this.body.positions[0].y - (int)this.body.velocities[0].y, (int)this.body.positions[0].z - (int)this.body.velocities[0].z);
    }
    this.attachment.update(time);
  }
}
