/*
 * Draws and drives the game's menu screen: a splash prompt, a loading notice, the main menu list,
 * and full-screen panels for instructions, high scores, credits and entering high-score initials.
 * The field selected holds both the highlighted menu row (0 to 7) and which panel is shown (10 to
 * 13). paint reads it to choose what to draw, and keyPressed changes it and then repaints
 * synchronously. activateSelection acts on the current value: it resumes, starts or quits through
 * the midlet, toggles sound and autofire in Settings, switches panels, or builds initials and
 * saves them to HighScores. gameInProgress, set through enableContinue and disableContinue,
 * decides whether the Continue row is drawn and reachable.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas; commandAction is empty and no commands are added here, so all input arrives
 * through keyPressed.
 */
class MenuCanvas extends FullCanvas implements CommandListener {

    private final DefenderMIDlet midlet;
    private final Strings strings;

    /**
     * When true, Continue is drawn as row 0, the menu frame grows by one row, and Up and Down can
     * land on row 0.
     */
    private boolean gameInProgress = false;
    /**
     * Index of the last main-menu row (Exit); paint and the key handling treat any value above it
     * as a panel rather than a menu row.
     */
    int lastMenuItem = 7;
    /**
     * 0 Continue, 1 New Game, 2 Sound, 3 Autofire, 4 Instructions, 5 High Scores, 6 About, 7 Exit;
     * 10 instructions panel, 11 high scores, 12 credits, 13 initials entry. Each of the panels 10
     * to 12 is its menu row plus 6, and activation maps back and forth by that offset.
     */
    public int selected = 0;
    /**
     * Cursor on the initials grid, laid out 9 per row: 0 to 25 are A to Z, 28 is Clear and 29 is
     * Save; 26 and 27 are never reached by the arrow keys.
     */
    int selectedLetterIndex = 0;
    String highScorePlayerFirstInitial = "";
    String highScorePlayerSecondInitial = "";
    String highScorePlayerThirdInitial = "";
    /**
     * Values 1 to 3 name the initial that the next letter fills; 4 means all three are set. Clear
     * steps it back by one.
     */
    int stepInEnteringHighScore = 1;
    /**
     * Score stored together with the entered initials when Save is chosen.
     */
    public int newHighScore;
    public boolean highScore = false;
    boolean sound = true;
    boolean autofire = true;
    /**
     * True only while refreshScreen's synchronous repaint runs, so that paint draws the Loading
     * box.
     */
    boolean refresh = false;
    /**
     * True until the first key press; while set, paint shows the press-key prompt over the splash
     * image.
     */
    boolean splash = true;
    private Image splashImage;
    /**
     * Fill colour shared by every box the canvas draws.
     */
    int colorRGB = 0x69AAB4;

    /**
     * Loads the splash image from the root of the JAR and reads the sound and autofire flags from
     * Settings, so the menu labels start out matching the stored values.
     */
    MenuCanvas(DefenderMIDlet midlet, Strings strings, ResourceLoader soundPlayer) {
        this.midlet = midlet;
        this.strings = strings;

        try {
            this.splashImage = Image.createImage("/splash.gif");
        } catch (IOException e) {
            splashImage = null;
        }

        sound = Settings.isSoundEnabled();
        autofire = Settings.isAutofireEnabled();
    }

    /**
     * Makes the Continue row visible and reachable from the next repaint on.
     */
    void enableContinue() {
        if (!gameInProgress) {
            gameInProgress = true;
        }
    }

    /**
     * Every pass first draws the splash image at the origin as a background, then exactly one
     * layer on top: the splash prompt, the loading box, a panel, or the menu list. Each box uses
     * three nested shapes: a black outline, a yellow outline one pixel inside it, and a fill one
     * pixel further in.
     */
    public void paint(Graphics g) {
        int splashHeight = splashImage.getHeight();
        int splashWidth = splashImage.getWidth();
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int topLeft = Graphics.TOP | Graphics.LEFT;
        g.setFont(f);
        g.drawImage(this.splashImage, 0, 0, topLeft);

        // Prompt box at fixed coordinates near the bottom; only the text is positioned relative to
        // the canvas size.
        if (splash) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
 
            g.setColor(0x000000);
            g.drawRect(19, 181, 137, 19);
            g.setColor(0xFFFF00);
            g.drawRect(20, 182, 135, 17);
            g.setColor(this.colorRGB);
            g.fillRect(21, 183, 134, 16);

            g.setColor(0xFFFFFF);
            // Bottom-centre anchor puts the text's baseline area 10 pixels above the canvas
            // bottom, centred horizontally.
            g.drawString("Press key to continue", this.getWidth()/2, this.getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);
        g.setFont(f);
            


        } else if (refresh) {
            // Drawn only during refreshScreen, which runs just before a game is started.
            g.setColor(0x000000);
            g.drawRect(57, 98, 65, 23);
            g.setColor(0xFFFF00);
            g.drawRect(58, 99, 63, 21);
            g.setColor(colorRGB);
            g.fillRect(59, 100, 62, 20);

            //write Loading...
            g.setColor(0xFFFFFF);
            g.setFont(f);
            g.drawString("Loading...", this.getWidth()/2 - 25, this.getHeight()/2, topLeft);
        } else {
            // Only 10 to 13 have drawing branches; 8 or 9 would match none and leave only the
            // splash image.
            if (selected > lastMenuItem) {
                int topCenter = Graphics.TOP | Graphics.HCENTER;
                Font boldf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                Font normf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

                // Instructions panel, nearly full screen.
                if (selected == 10) {


                    g.setColor(0x000000);
                    g.drawRect(3, 3, 169, 201);
                    g.setColor(0xFFFF00);
                    g.drawRect(4, 4, 167, 199);
                    g.setColor(colorRGB);
                    g.fillRect(5, 5, 166, 198);
                    //write instructions
                    g.setColor(0xFFFFFF);
                    g.setFont(f);
                    g.drawString("Instructions", this.getWidth()/2, 10, topCenter);
                    g.setFont(normf);
                    String upKey;
                    // getKeyCode maps each game action to this device's key code and getKeyName
                    // gives its label, so the text names the keys the device actually uses.
                    upKey = (this.getKeyName(this.getKeyCode(UP)));
                    String downKey;
                    downKey = (this.getKeyName(this.getKeyCode(DOWN)));
                    String leftKey;
                    leftKey = (this.getKeyName(this.getKeyCode(LEFT)));
                    String rightKey;
                    rightKey = (this.getKeyName(this.getKeyCode(RIGHT)));
                    String fireKey;
                    fireKey = (this.getKeyName(this.getKeyCode(FIRE)));

                    // Lines are 11 pixels apart in the first block and 13 in the key block.
                    g.drawString("Well,", 10, 30, topLeft);
                    g.drawString("The instructions are simple,", 10, 41, topLeft);
                    g.drawString("Shoot everything that moves", 10, 52, topLeft);
                    g.drawString("before they shoot you.", 10, 63, topLeft);
                    g.drawString("", 10, 74, topLeft);
                    g.drawString("Use all weapons which will", 10, 85, topLeft);
                    g.drawString("be provided to you during", 10, 96, topLeft);
                    g.drawString("the game.", 10, 107, topLeft);
                    g.drawString("The default keys to use for", 10, 120, topLeft);
                    g.drawString("the up, down, left, right and", 10, 133, topLeft);
                    g.drawString("fire game actions are: ", 10, 146, topLeft);
                    g.drawString(upKey + ", " + downKey + ", " + leftKey + ", " + rightKey, 10, 159, topLeft);
                    g.drawString(", and " + fireKey, 10, 172, topLeft);
                    g.setFont(boldf);
                    g.drawString("Good Luck.", 10, 189, topLeft);
                } else if (selected == 11) {
                    g.setColor(0x000000);
                    g.drawRect(34, 23, 105, 157);
                    g.setColor(0xFFFF00);
                    g.drawRect(35, 24, 103, 155);
                    g.setColor(colorRGB);
                    g.fillRect(36, 25, 102, 154);
                    //write highscores

                    g.setColor(0xFFFFFF);
                    g.setFont(f);

                    // Title and rows are drawn in the white and bold font set just above.
                    this.drawHighScores(g);

                } else if (selected == 12) {


                    // Credits panel; every line is centred on the canvas width.
                    g.setColor(0x000000);
                    g.drawRect(13, 23, 149, 140);
                    g.setColor(0xFFFF00);
                    g.drawRect(14, 24, 147, 138);
                    g.setColor(colorRGB);
                    g.fillRect(15, 25, 146, 137);

                    g.setColor(0xFFFFFF);
                    g.setFont(f);
                    g.drawString("Credits", this.getWidth()/2, 30, topCenter);
                    g.drawString("Developed by:", this.getWidth()/2, 70, topCenter);
                    g.drawString("Alex Morgan", this.getWidth()/2, 100, topCenter);
                    g.drawString("dev@studio.example", this.getWidth()/2,115 , topCenter);
                } else if (selected == 13) {
                    g.setColor(0x000000);
                    g.drawRect(28, 23, 119, 157);
                    g.setColor(0xFFFF00);
                    g.drawRect(29, 24, 117, 155);
                    g.setColor(colorRGB);
                    g.fillRect(30, 25, 116, 154);

                    // Maps the cursor onto the 9-wide grid. For example, index 20 (U) gives col 2
                    // and row 2, so the highlight lands at x = 37 + 22 = 59, y = 87 + 40 = 127.
                    int col = this.selectedLetterIndex % 9;
                    int row = this.selectedLetterIndex / 9;

                    g.setColor(0x5D90F7);
                    // Clear (28) and Save (29) have their own highlight rectangles under their
                    // labels instead of a grid cell.
                    if (this.selectedLetterIndex == 28) {
                        g.fillRect(42, 154, 36, 13);
                    } else if (this.selectedLetterIndex == 29) {
                        g.fillRect(99, 154, 35, 13);
                    } else {
                        g.fillRect(37 + col * 11, 87 + row * 20, 12, 15);
                    }

                    g.setColor(0xFFFFFF);
                    g.setFont(f);
                    g.drawString("HighScores :", this.getWidth()/2, 36, topCenter);
                    // The underscores act as placeholders, and each initial is centred over its
                    // own underscore at x 91, 102 and 113.
                    g.drawString("Player:  _ _ _", 40, 65, topLeft);
                    g.drawString(this.highScorePlayerFirstInitial, 91, 64, topCenter);
                    g.drawString(this.highScorePlayerSecondInitial, 102, 64, topCenter);
                    g.drawString(this.highScorePlayerThirdInitial, 113, 64, topCenter);

                    // Letters are drawn as strings at fixed positions. I (index 8, column 8,
                    // highlight from x = 125) and W (index 22, column 4, highlight from x = 81)
                    // are drawn separately at x = 130 and 83 so that they fall inside their
                    // highlight cells.
                    g.drawString("A B C D E F G H", 40, 90, topLeft);
                    g.drawString("I", 130, 90, topLeft);
                    g.drawString("J K L M N O P Q R", 40, 110, topLeft);
                    g.drawString("S T U V", 40, 130, topLeft);
                    g.drawString("W", 83, 130, topLeft);
                    g.drawString("X Y Z", 95, 130, topLeft);

                    // The two labels sit over the highlight rectangles used for indices 28 and 29.
                    g.drawString("Clear       Save", 45, 155, topLeft);
                }
               // Restores the bold font after panels that switched to plain text.
               g.setFont(f);
            } else {
                // Rows start at y = 50 and advance 14 pixels each (menuItemStep + 2).
                int startY = 50;

                int menuItemStep = 12;

                // The frame is 15 pixels taller when Continue is shown, which leaves room for the
                // extra 14-pixel row.
                if (gameInProgress) {
                    g.setColor(0x000000);
                    g.drawRect(42, startY - 6, 90, 121);
                    g.setColor(0xFFFF00);
                    g.drawRect(43, startY - 5, 88, 119);
                    g.setColor(colorRGB);
                    g.fillRect(44, startY - 4, 87, 118);
                } else {
                    g.setColor(0x000000);
                    g.drawRect(42, startY - 6, 90, 106);
                    g.setColor(0xFFFF00);
                    g.drawRect(43, startY - 5, 88, 104);
                    g.setColor(colorRGB);
                    g.fillRect(44, startY - 4, 87, 103);

                }

                g.setColor(0xFFFFFF);

                // The highlighted row is drawn in red and all others in white; the same pattern
                // repeats for every row below.
                if (gameInProgress) {
                    if (selected == 0) {
                        g.setColor(0xFF0000);
                    } else {
                        g.setColor(0xFFFFFF);
                    }

                    g.drawString("Continue", 50, startY, topLeft);
                    startY += menuItemStep + 2;
                }

                if (selected == 1) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("New Game", 50, startY, topLeft);
                startY += menuItemStep + 2;

                if (selected == 2) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                // The label follows the sound field, which activateSelection refreshes from
                // Settings when toggling.
                if (sound) {
                    g.drawString("Sound(on)", 50, startY, topLeft);
                } else {
                    g.drawString("Sound(off)", 50, startY, topLeft);
                }
                startY += menuItemStep + 2;

                if (selected == 3) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                if (autofire) {
                    g.drawString("Autofire(on)", 50, startY, topLeft);
                } else {
                    g.drawString("Autofire(off)", 50, startY, topLeft);
                }
                startY += menuItemStep + 2;

                if (selected == 4) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("Instructions", 50, startY, topLeft);
                startY += menuItemStep + 2;

                if (selected == 5) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("High Scores", 50, startY, topLeft);
                startY += menuItemStep + 2;

                if (selected == 6) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("About", 50, startY, topLeft);
                startY += menuItemStep + 2;

                if (selected == 7) {
                    g.setColor(0xFF0000);
                } else {
                    g.setColor(0xFFFFFF);
                }

                g.drawString("Exit", 50, startY, topLeft);
                startY += menuItemStep + 2;
            }

            
        }
        
            

    }

    /**
     * Draws one row per stored rank: rank label right-aligned at x = 57, name left-aligned at 62,
     * score right-aligned at 131. Row y is 41 + rank * 12, so rank 1 is at 53 and rank 5 at 101.
     */
    void drawHighScores(Graphics g) {

        g.drawString("HighScores :", this.getWidth()/2, 30, Graphics.TOP | Graphics.HCENTER);
        String rankLabel = "";
        String name = "TEST";
        int score = 0;

        // Ranks are 1-based, up to getCount(). If reading an entry fails, the name and score from
        // the previous rank are drawn again, or "TEST" and 0 for the first.
        for (int rank = 1; rank < HighScores.getCount() + 1; ++rank) {
            // Rebuilt from empty for each rank, so padding never carries over from the previous
            // row.
            String paddedScore = "";
            try {
                name = HighScores.getName(rank);
                score = HighScores.getScore(rank);

            } catch (Exception e) {
            }

            // pad the score with leading zeros to five digits
            if (score > 9999) {
                paddedScore = paddedScore + "";
            } else if (score > 999) {
                paddedScore = paddedScore + "0";
            } else if (score > 99) {
                paddedScore = paddedScore + "00";
            } else if (score > 9) {
                paddedScore = paddedScore + "000";
            } else if (score > 0) {
                paddedScore = paddedScore + "0000";

            } else {
                paddedScore = paddedScore + "00000";

            }
            // Digits are appended only for a positive score, so zero or a negative score shows as
            // the five zeros alone. For example, 345 falls into the "00" branch, giving "00345".
            if (score > 0) {
                paddedScore = paddedScore + score;

            }


            rankLabel = rank + ".";
            g.drawString(rankLabel, 57, 41 + (rank * 12), Graphics.TOP | Graphics.RIGHT);
            g.drawString(name, 62, 41 + (rank * 12), Graphics.TOP | Graphics.LEFT);
            g.drawString(paddedScore, 131, 41 + (rank * 12), Graphics.TOP | Graphics.RIGHT);

        }
    }

    /**
     * repaint only queues a paint, so serviceRepaints is needed to block until paint has run with
     * refresh still true. Without it, the flag would already be false when paint runs and the
     * Loading box would never appear.
     */
    void refreshScreen() {
        this.refresh = true;
        this.repaint(0, 0, getWidth(), getHeight());
        this.serviceRepaints();
        this.refresh = false;
    }

    /**
     * Hides row 0 and removes it from Up and Down navigation; selected itself is left as it is.
     */
    void disableContinue() {
        if (gameInProgress) {
            gameInProgress = false;
        }
    }

    /**
     * Moves the highlight to Continue only while a game is running; otherwise selected keeps its
     * value.
     */
    void resetSelection() {
        if (gameInProgress) {
            selected = 0;
        }
    }

    /**
     * The first key after the splash only dismisses it: it highlights New Game, repaints and
     * returns, so that key triggers no action. Later keys are translated to game actions, and
     * every path ends with a synchronous repaint.
     */
    public void keyPressed(int keyCode) {
        if (this.splash) {
            this.selected = 1;
            this.splash = false;

            this.repaint(0, 0, getWidth(), getHeight());
            this.serviceRepaints();
            return;
        }

        switch (this.getGameAction(keyCode)) {
        case UP:
            // On the initials grid, Up moves one row (9 back) unless the cursor is in the first
            // row; from the buttons it lands on letters, 28 going to T (19) and 29 to U (20).
            if (selected == 13) {
                if (this.selectedLetterIndex > 8) {
                    this.selectedLetterIndex -= 9;
                }
            } else if (selected == 0) {
                selected = lastMenuItem;
            } else if (selected == 1) {
                if (gameInProgress) {
                    --selected;
                } else {
                    selected = lastMenuItem;
                }
            } else if (selected > 1 && selected <= lastMenuItem) {
                --selected;
            }
            break;

        case DOWN:
            // Down moves 9 letters on while that lands on a letter; from "R" (17), the last row
            // (18 or more) or a button it jumps to Save (29), since 17 plus 9 would be 26, which
            // has no letter.
            if (selected == 13) {
                if (this.selectedLetterIndex < 17) {
                    this.selectedLetterIndex += 9;
                } else {
                    this.selectedLetterIndex = 29;
                }
            } else if (selected < lastMenuItem) {
                selected++;
            } else if (selected == lastMenuItem) {
                if (gameInProgress) {
                    selected = 0;
                } else {
                    selected = 1;
                }
            }
            break;

        case LEFT:
            if (this.selected == 13) {
                // Letters 1 to 25 step back one; A stays where it is; Save moves to Clear and
                // Clear moves to Z.
                if (this.selectedLetterIndex > 0 && this.selectedLetterIndex < 26) {
                    --this.selectedLetterIndex;
                } else if (this.selectedLetterIndex == 28) {
                    this.selectedLetterIndex = 25;
                } else if (this.selectedLetterIndex == 29) {
                    this.selectedLetterIndex = 28;
                }
            }
            break;


        case RIGHT:
            if (this.selected == 13) {
                if (this.selectedLetterIndex < 25) {
                    ++this.selectedLetterIndex;
                } else if (this.selectedLetterIndex == 25) {
                    this.selectedLetterIndex = 28;
                } else if (this.selectedLetterIndex == 28) {
                    this.selectedLetterIndex = 29;
                } else if (this.selectedLetterIndex == 29) {
                    this.selectedLetterIndex = 0;
                }
            }
            break;


        case FIRE:
            activateSelection();
            break;

        default:
            // Besides the FIRE action, raw key code -6 also activates the current selection.
            if (keyCode == -6) {
                activateSelection();
            }
            break;
        }

        this.repaint(0, 0, getWidth(), getHeight());
        this.serviceRepaints();
    }

    /**
     * Acts on selected: row 0 resumes, row 1 shows Loading and then starts a game, rows 2 and 3
     * toggle settings, rows 4 to 6 open their panel (row + 6), row 7 quits, and panels 10 to 12
     * return to their row (panel − 6). Panel 13 handles initials entry.
     */
    public void activateSelection() {

        if (selected == 0) {
            midlet.resumeGame();
        } else if (selected == 1) {
            this.refreshScreen();
            midlet.startGame();
        } else if (selected == 2) {
            // Reading Settings before negating means the toggle always flips the stored value, and
            // the field is then saved back.
            sound = Settings.isSoundEnabled();
            sound = !sound;
            Settings.setSoundEnabled(sound);
        } else if (selected == 3) {
            autofire = Settings.isAutofireEnabled();
            autofire = !autofire;

            Settings.setAutofireEnabled(autofire);
        } else if (selected == 4) {
            selected = 10;
        } else if (selected == 5) {
            selected = 11;
        } else if (selected == 6) {
            selected = 12;
        } else if (selected == 7) {
            midlet.quit();
        } else if (selected == 10) {
            selected = 4;
        } else if (selected == 11) {
            selected = 5;
        } else if (selected == 12) {
            selected = 6;
        } else if (selected == 13) {
            // currentLetter returns string literals, which are interned, so the == tests against
            // "-" and "@" below match by identity.
            String currentletter = this.currentLetter();

            if (currentletter == "-") {
                // Clear removes the most recently entered initial and steps back one; at step 1
                // there is nothing to clear, so nothing changes.
                if (this.stepInEnteringHighScore == 2) {
                    this.highScorePlayerFirstInitial = "";
                    this.stepInEnteringHighScore = 1;
                } else if (this.stepInEnteringHighScore == 3) {
                    this.highScorePlayerSecondInitial = "";
                    this.stepInEnteringHighScore = 2;
                } else if (this.stepInEnteringHighScore == 4) {
                    this.highScorePlayerThirdInitial = "";
                    this.stepInEnteringHighScore = 3;
                }
            } else if (currentletter == "@") {
                // Joins whatever initials have been entered, so fewer than three are possible; for
                // example "A", "B" and "" give "AB".
                String player = this.highScorePlayerFirstInitial + this.highScorePlayerSecondInitial + this.highScorePlayerThirdInitial;

                try {
                    // A failure is rethrown before the reset below, so the entered initials and
                    // cursor are kept.
                    HighScores.insertNewHighScore(this.newHighScore, player);
                } catch (Exception e) {
                    throw new IllegalArgumentException("HighScoreEditor InsertNewHighScore");
                }

                // Resets entry state for the next high score, then shows the high scores panel
                // (11) with the new entry.
                this.highScorePlayerFirstInitial = "";
                this.highScorePlayerSecondInitial = "";
                this.highScorePlayerThirdInitial = "";
                this.selectedLetterIndex = 0;
                this.stepInEnteringHighScore = 1;

                selected = 11;
            } else if (this.stepInEnteringHighScore == 1) {
                this.highScorePlayerFirstInitial = currentletter;
                ++this.stepInEnteringHighScore;
            } else if (this.stepInEnteringHighScore == 2) {
                this.highScorePlayerSecondInitial = currentletter;
                ++this.stepInEnteringHighScore;
            } else if (this.stepInEnteringHighScore == 3) {
                this.highScorePlayerThirdInitial = currentletter;
                ++this.stepInEnteringHighScore;
                this.selectedLetterIndex = 29;
            }
        }

    }

    // indices 0-25 are letters, 28 is "Clear" ("-") and 29 is "Save" ("@")
    private String currentLetter() {
        // Any index not matched below, such as 26, 27 or anything above 29, yields "A".
        String letter = "A";

        if (this.selectedLetterIndex < 26) {
            if (this.selectedLetterIndex == 0) {
                letter = "A";
            }

            if (this.selectedLetterIndex == 1) {
                letter = "B";
            }

            if (this.selectedLetterIndex == 2) {
                letter = "C";
            }

            if (this.selectedLetterIndex == 3) {
                letter = "D";
            }

            if (this.selectedLetterIndex == 4) {
                letter = "E";
            }

            if (this.selectedLetterIndex == 5) {
                letter = "F";
            }

            if (this.selectedLetterIndex == 6) {
                letter = "G";
            }

            if (this.selectedLetterIndex == 7) {
                letter = "H";
            }

            if (this.selectedLetterIndex == 8) {
                letter = "I";
            }

            if (this.selectedLetterIndex == 9) {
                letter = "J";
            }

            if (this.selectedLetterIndex == 10) {
                letter = "K";
            }

            if (this.selectedLetterIndex == 11) {
                letter = "L";
            }

            if (this.selectedLetterIndex == 12) {
                letter = "M";
            }

            if (this.selectedLetterIndex == 13) {
                letter = "N";
            }

            if (this.selectedLetterIndex == 14) {
                letter = "O";
            }

            if (this.selectedLetterIndex == 15) {
                letter = "P";
            }

            if (this.selectedLetterIndex == 16) {
                letter = "Q";
            }

            if (this.selectedLetterIndex == 17) {
                letter = "R";
            }

            if (this.selectedLetterIndex == 18) {
                letter = "S";
            }

            if (this.selectedLetterIndex == 19) {
                letter = "T";
            }

            if (this.selectedLetterIndex == 20) {
                letter = "U";
            }

            if (this.selectedLetterIndex == 21) {
                letter = "V";
            }

            if (this.selectedLetterIndex == 22) {
                letter = "W";
            }

            if (this.selectedLetterIndex == 23) {
                letter = "X";
            }

            if (this.selectedLetterIndex == 24) {
                letter = "Y";
            }

            if (this.selectedLetterIndex == 25) {
                letter = "Z";
            }
        }

        // Marker strings that activateSelection tests for Clear and Save.
        if (this.selectedLetterIndex == 28) {
            letter = "-";
        }

        if (this.selectedLetterIndex == 29) {
            letter = "@";
        }

        return letter;
    }

    /**
     * No commands are added in this class, so nothing reaches this listener from here.
     */
    public void commandAction(Command c, Displayable d) {
    }
}
