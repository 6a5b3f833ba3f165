/*
 * Wraps one ScriptStep as a TimerTask, so a Timer can repeat that step against the same canvas on
 * the timer's own thread each time it fires.
 */
import java.util.TimerTask;

/**
 * 定时任务：每次被 Timer 触发时在画布上执行一个脚本步骤
 */
public final class ScheduledTask extends TimerTask {
    private GameCanvas canvas;
    private ScriptStep step;

    public ScheduledTask(GameCanvas canvas, ScriptStep step) {
        this.canvas = canvas;
        this.step = step;
    }

    public final void run() {
        this.step.execute(this.canvas);
    }
}
