package app.ui.widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 软键栏：全屏画布底部左右两个软键的文字
 */
public class CommandBar {
    private Canvas canvas;
    private Font font;
    private Command leftCommand;
    private Command rightCommand;

    /**
     * flag is not kept. Until init runs, canvas and font are null and paint must not be called.
     */
    public void init(Canvas canvas, Font font, Command left, Command right, boolean flag) {
        this.canvas = canvas;
        this.font = font;
        this.leftCommand = left;
        this.rightCommand = right;
    }

    /**
     * Clears the bottom strip (font height + 5, as the canvas leaves it) and draws the left label
     * at its left end and the right label at its right end.
     */
    public void paint(Graphics g) {
        int width = this.canvas.getWidth();
        int height = this.canvas.getHeight();
        // Example: a 16-pixel font gives a 21-pixel strip.
        int stripHeight = this.font.getHeight() + 5;
        g.setColor(0);
        g.fillRect(0, height - stripHeight, width, stripHeight);
        g.setFont(this.font);
        g.setColor(255, 255, 255);
        if (this.leftCommand != null) {
            // Labels sit 2 pixels in from the sides and bottom; a null command leaves its side
            // blank.
            g.drawString(this.leftCommand.getLabel(), 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (this.rightCommand != null) {
            g.drawString(this.rightCommand.getLabel(), width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void setLeftCommand(Command command) {
        this.leftCommand = command;
    }

    public void setRightCommand(Command command) {
        this.rightCommand = command;
    }
}
