/**
 * Stores this race in the slot (keeping the better time) and shows what it achieved: a new best time (up), inside the time limit (left), first place (right).
 */
public final class SubmitAction
  implements UiScreen
{
  private ReplayScene scene;
  
  public SubmitAction(ReplayScene scene)
  {
    this.scene = scene;
  }
  
  public final void run()
  {
    ScoreRecord record = this.scene.replayRecord;
    ScoreRecord slot = Game.records[Game.selectedSlot];
    int time = Hud.getResult(1);
    ReplayScene.setNewBestTime(this.scene, (slot.values[0] == 0) || (time < slot.values[0]));
    ReplayScene.setInsideTimeLimit(this.scene, time <= TrackInfo.getTimeLimit(0));
    ReplayScene.setFirstPlace(this.scene, Hud.getResult(2) == 1);
    for (int row = 1; row <= 6; row++) {
      record.values[row - 1] = Hud.getResult(row);
    }
    if ((slot.values[0] != 0) && (slot.values[0] < time)) {
      record.values[0] = slot.values[0];
    }
    Game.records[Game.selectedSlot] = record;
    ReplayScene.advanceReplayMenu(this.scene);
  }
}
