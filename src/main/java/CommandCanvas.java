/*
 * Canvas with one back command that passes visibility loss, key events and painting on to a bound
 * GameScreen; bindGame must run before it is shown, because every handler uses the game field
 * without a null check.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class CommandCanvas extends Canvas implements CommandListener, GameBindable {
    private GameScreen game;

    CommandCanvas(String label) {
        game = null;
        // Its only command ends the game, so commandAction does not need to check which command
        // fired.
        addCommand(new Command(label, Command.BACK, 1));
        setCommandListener(this);
    }

    public void bindGame(GameScreen game) {
        this.game = game;
    }

    public void hideNotify() {
        game.pause();
    }

    public void keyPressed(int keyCode) {
        game.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        game.keyReleased(keyCode);
    }

    public void paint(Graphics graphics) {
        game.paintGame(graphics);
    }

    public void commandAction(Command command, Displayable displayable) {
        game.endGame();
    }
}
