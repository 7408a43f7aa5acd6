/*
 * Runs a full-screen Processing menu where a float `screen` id picks which page `draw()` paints
 * and which clicks it handles, every frame. All boxes and hit tests are fractions of the window
 * size, so the layout scales with the display. Screen 1 sets the player count. Each player then
 * gets a text-entry page fed by `keyToString` and a second page, and the flow ends on screen 6.1.
 * `mousePressed` records the click point that `draw()` later uses to choose which text field
 * receives typing.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.video.Movie;

public class menu extends PApplet {
    public void settings() {
        fullScreen();
    }

    /**
     * `screen` is only ever assigned from float literals or the two arrays below, never computed,
     * so the exact `==` tests in `draw()` match.
     */
    float screen = 1;

    /**
     * Screens N.1 and N.2 belong to the player in row N - 2 of users. Moves between players take
     * their ids from these literals.
     */
    float[] nameScreens = {2.1f, 3.1f, 4.1f, 5.1f};
    /**
     * Indexed by row, so `playerScreens[row]` is that player's second page; for example, row 1
     * gives 3.2.
     */
    float[] playerScreens = {2.2f, 3.2f, 4.2f, 5.2f};

    /**
     * Copied from width and height in `setup()`. Every position is a fraction of these, e.g. 0.05
     * of a 1920-pixel width is 96 pixels.
     */
    int x = 0;
    int y = 0;
    /**
     * Stays 0 until screen 1 sets it to 1, 2 or 4. The second pages compare `row` with `players -
     * 1` to find the last player.
     */
    int players = 0;
    int language = 1;
    PFont titleText;
    Movie movie1;
    PImage background;

    /**
     * Each row holds a name and a password. Screens N.1 and N.2 read or edit row N - 2.
     */
    String[][] users = new String[4][2];

    /**
     * `keyToString` uses these two values to space out accepted keystrokes while a key is held.
     */
    int lastKeyTime = 0;
    int repeatDelay = 100;

    /**
     * Holds the most recent press point. It keeps its value across screens, so a field stays
     * active until the next click lands elsewhere.
     */
    int[] clickOn = new int[2];

    /**
     * This is mousePressed as the last frame saw it, so that a button acts only on the first frame
     * of a press.
     */
    boolean mouseWasPressed = false;

    int[][] playerData = new int[4][128];

    public void setup() {
        frameRate(60);
        x = width;
        y = height;
        titleText = loadFont("ArialNarrow-Bold-255.vlw");
        background = loadImage("backraund.png");
        // Each field starts with placeholder text, which typing then appends to.
        for (int i = 0; i < 4; i++) {
            users[i][0] = "Name";
            users[i][1] = "Password";
        }

    }


    public void draw() {
        background(0);
        fill(255);
        textFont(titleText);
        // Text size follows the sum of both dimensions; 1920 plus 1080 gives 3000, times 0.005 is
        // 15.
        textSize((x + y) * 0.005f);

        image(background, 0, 0, width, height);

        // debug overlay: frame rate, relative mouse position, last key and key state
        text(frameRate, 660, 20);

        text((float) mouseX / x, 20, 20);
        text((float) mouseY / y, 60, 20);
        text((int) key, 100, 20);
        text(PApplet.parseInt(keyPressed), 120, 20);

        // mousePressed stays true for as long as the button is held. Only a new press works the
        // buttons, so a held press does not reach the button at the same spot on the next screen.
        boolean newPress = mousePressed && !mouseWasPressed;
        // Updated only after `newPress` is computed, so `newPress` compares this frame with the
        // previous one.
        mouseWasPressed = mousePressed;

        if (screen == 1) {
            textFont(titleText);
            textSize((x + y) * 0.085f);

            stroke(255);
            fill(255, 210, 119, 127);
            rect(x * .05f, y * .05f, x * 0.9f, y * 0.25f, (x + y) * 0.015f);

            rect(x * .05f, y * 0.35f, x * 0.9f, y * 0.25f, (x + y) * 0.015f);

            rect(x * .05f, y * 0.65f, x * 0.9f, y * 0.25f, (x + y) * 0.015f);

            fill(24, 252, 150);
            text("PLAY(1 player)", x * 0.1f, y * .05f + y * 0.19f);

            text("PLAY(2 player)", x * 0.1f, y * 0.35f + y * 0.19f);

            text("PLAY(4 player)", x * 0.1f, y * 0.65f + y * 0.19f);

            // Each hit band matches its rectangle: the first spans y 0.05 to 0.3 because the box
            // starts at 0.05 and is 0.25 tall. `delay(75)` pauses the sketch for 75 ms after a
            // choice.
            if (newPress) {
                if (mouseX > x * .05f && mouseX < x * 0.95f) {
                    if (mouseY > y * .05f && mouseY < y * 0.3f) {
                        players = 1;
                        screen = 2.1f;
                        delay(75);
                    } else if (mouseY > y * 0.35f && mouseY < y * 0.6f) {
                        players = 2;
                        screen = 2.1f;
                        delay(75);
                    } else if (mouseY > y * 0.65f && mouseY < y * 0.9f) {
                        players = 4;
                        screen = 2.1f;
                        delay(75);
                    }

                }

            }
        } else if (screen == 2.1f || screen == 3.1f || screen == 4.1f || screen == 5.1f) {
            // The int cast truncates, so 3.1f becomes 3, and minus 2 gives row 1.
            int row = (int) screen - 2;

            // typing goes into the field that was last clicked
            if (clickOn[0] > x * .08f && clickOn[0] < x * 0.94f) {
                if (clickOn[1] > y * .14f && clickOn[1] < y * 0.28f) {
                    users[row][0] = keyToString(users[row][0]);
                }
            }

            if (clickOn[0] > x * .08f && clickOn[0] < x * 0.94f) {
                if (clickOn[1] > y * .44f && clickOn[1] < y * 0.58f) {
                    users[row][1] = keyToString(users[row][1]);

                }
            }


            textFont(titleText);
            textSize((x + y) * 0.05f);

            stroke(255);
            fill(255, 210, 119, 127);

            rect(x * .08f, y * .14f, x * 0.86f, y * 0.14f, (x + y) * 0.005f);

            rect(x * .08f, y * .44f, x * 0.86f, y * 0.14f, (x + y) * 0.005f);

            rect(x * .08f, y * .62f, x * 0.034f, y * 0.056f, (x + y) * 0.001f);

            // These are the NEXT and BACK boxes. The x ranges 0.08 to 0.3 and 0.7 to 0.92 tested
            // below equal each box's start plus its 0.22 width.
            rect(x * .7f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);
            rect(x * .08f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);

            fill(24, 252, 150);
            text(users[row][0], x * 0.09f, y * 0.26f);
            text(users[row][1], x * 0.09f, y * 0.56f);
            text("NEXT>", x * 0.71f, y * 0.82f);
            text("<BACK", x * 0.08f, y * 0.82f);

            textSize((x + y) * 0.02f);
            text("save", x * 0.12f, y * 0.67f);

            if (newPress) {
                if (mouseX > x * 0.08f && mouseX < x * 0.3f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        // Going back from the first player clears the player count so the first
                        // screen sets it again. Any other player goes back to the previous one.
                        if (row == 0) {
                            players = 0;
                            screen = 1;
                        } else {
                            // For example, row 2 steps back to `playerScreens[1]`, the 3.2 page of
                            // the player before.
                            screen = playerScreens[row - 1];
                        }
                        delay(75);
                    }
                } else if (mouseX > x * 0.7f && mouseX < x * 0.92f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        // NEXT stays with the same player and opens their second page.
                        screen = playerScreens[row];
                        delay(75);
                    }
                }
            }
        } else if (screen == 2.2f || screen == 3.2f || screen == 4.2f || screen == 5.2f) {
            int row = (int) screen - 2;
            textFont(titleText);
            textSize((x + y) * 0.05f);

            stroke(255);
            fill(255, 210, 119, 127);

            rect(x * .7f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);
            rect(x * .08f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);

            rect(x * .04f, y * .07f, x * 0.32f, y * 0.56f);
            rect(x * .58f, y * .03f, x * 0.05f, y * 0.06f, (x + y) * 0.005f);
            ellipse(x * .78f, y * .06f, x * 0.04f, y * 0.07f);
            rect(x * .82f, y * .02f, x * 0.16f, y * 0.08f);

            fill(24, 252, 150);
            text("NEXT>", x * 0.71f, y * 0.82f);
            text("<BACK", x * 0.08f, y * 0.82f);
            textSize((x + y) * 0.04f);
            text("+", x * 0.59f, y * 0.1f);

            textSize((x + y) * 0.02f);
            text(users[row][0], x * 0.07f, y * 0.05f);

            if (newPress) {
                if (mouseX > x * 0.08f && mouseX < x * 0.3f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        // BACK returns to this same player's name and password page.
                        screen = nameScreens[row];
                        delay(75);
                    }
                } else if (mouseX > x * 0.7f && mouseX < x * 0.92f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        // The last player goes on to 6.1, and any other player to the next
                        // player's name screen.
                        if (row == players - 1) {
                            screen = 6.1f;
                        } else {
                            screen = nameScreens[row + 1];
                        }
                        delay(75);
                    }
                }
            }
        } else if (screen == 6.1f) {
            textFont(titleText);
            textSize((x + y) * 0.05f);

            stroke(255);
            fill(255, 210, 119, 127);
            rect(x * .7f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);
            rect(x * .08f, y * .7f, x * 0.22f, y * 0.14f, (x + y) * 0.005f);

            fill(24, 252, 150);
            text("START", x * 0.71f, y * 0.82f);
            text("<BACK", x * 0.08f, y * 0.82f);

            if (newPress) {
                if (mouseX > x * 0.08f && mouseX < x * 0.3f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        // BACK returns to the last player's second page; 4 players gives 5.2, the
                        // page for row 3. Any other count leaves the screen unchanged.
                        switch (players) {
                            case (1):
                                screen = 2.2f;
                                break;
                            case (2):
                                screen = 3.2f;
                                break;
                            case (4):
                                screen = 5.2f;
                                break;
                            default:
                                break;
                        }
                        delay(75);
                    }
                } else if (mouseX > x * 0.7f && mouseX < x * 0.92f) {
                    if (mouseY > y * 0.7f && mouseY < y * 0.84f) {
                        delay(75);
                    }
                }
            }
        }

    }

    /**
     * Runs every frame while a field is active. It returns the input with the held key appended,
     * with its last character removed on backspace, or unchanged when no key is held or the delay
     * has not passed.
     */
    public String keyToString(String in) {
        String out = "";
        if (keyPressed) {
            // accept a key only after the repeat delay has passed
            if (key != CODED && lastKeyTime + 50 + repeatDelay < millis()) {
                // This branch runs only after `millis()` has passed `lastKeyTime`, so the test is
                // false and `repeatDelay` becomes 150. Held keys then repeat every 200 ms, which
                // is 50 plus 150.
                if (millis() + 50 < lastKeyTime) {
                    repeatDelay = 0;

                } else {
                    repeatDelay = 150;
                }
                lastKeyTime = millis();

                // backspace removes the last character
                if (key == BACKSPACE) {
                    // On an empty string the loop runs zero times, so the result stays empty.
                    int length = in.length();
                    for (int i = 0; i < length - 1; i++) {
                        out += in.charAt(i);
                    }
                    return out;
                }

                // Adding a char to a String appends it as a character, not as its numeric code.
                out = in + key;
            } else {
                out = in;
            }
        } else {
            out = in;
        }
        return out;
    }

    /**
     * Processing calls this once per press, giving `draw()` a fixed point to test the text fields
     * against.
     */
    public void mousePressed() {
        clickOn[0] = mouseX;
        clickOn[1] = mouseY;
    }

    /**
     * Starts the sketch by its class name, with any command-line arguments joined after it using
     * PApplet's `concat`.
     */
    public static void main(String[] passedArgs) {
        String[] appletArgs = new String[]{"menu"};
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
}
