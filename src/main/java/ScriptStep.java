/**
 * One scripted action run against the game canvas; each implementation shown acts by queuing lines
 * on canvas.commandSender.
 */
public interface ScriptStep {
    void execute(GameCanvas canvas);
}
