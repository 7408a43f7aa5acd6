/*
 * Drives a running Processing sketch end to end. start() launches one menu sketch and hooks a
 * MenuTest instance into its frames. Each test posts presses through press(), and the hook posts
 * the matching release once the sketch shows the press. The static release and heldFrames fields
 * are written by the test thread and read on the sketch's thread, and backToTheMainMenu() resets
 * the sketch's screen, players and users before each test so tests don't depend on order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Starts the sketch once on the display, as main() does, and drives it with posted mouse and key
 * events. Each press is released after the frame that reads it, as a quick click or key is, or
 * some frames later with hold().
 */
public class MenuTest {
    /**
     * One sketch is shared by every test, since only start() creates it.
     */
    static menu sketch;

    /**
     * This is the release that the draw hook posts once its press has been read.
     */
    static volatile Event release;

    /**
     * This is how many frames after the first the next press is held for.
     */
    static volatile int heldFrames = 0;

    @BeforeAll
    static void start() {
        sketch = new menu();
        // The hook reads only static fields, so this separate instance works alongside the ones
        // JUnit makes for each test.
        sketch.registerMethod("draw", new MenuTest());
        PApplet.runSketch(new String[]{"menu"}, sketch);
        // Waiting past frame 2 lets setup finish and a few frames draw before any event is posted.
        waitFor(() -> sketch.frameCount > 2);
    }

    @BeforeEach
    void backToTheMainMenu() throws InterruptedException {
        // The main menu state is restored by hand instead of restarting the sketch, and clickOn
        // gets a fresh all-zero array.
        sketch.screen = 1;
        sketch.players = 0;
        sketch.clickOn = new int[2];
        for (String[] user : sketch.users) {
            user[0] = "Name";
            user[1] = "Password";
        }
        // The repeat delay of the last test's key passes.
        Thread.sleep(250);
    }

    /**
     * Processing calls this after each frame's events are taken, so the release is taken one frame
     * after its press at the earliest.
     */
    public void draw() {
        // The press must be seen first. heldFrames is post-decremented only when the first two
        // checks pass. After hold() sets 5, it blocks while it reads 5, 4, 3, 2 and 1, then passes
        // at 0, so the release lands five frames later. At 0 or below it passes on the first frame
        // and goes more negative, which still passes.
        if (release != null && (sketch.mousePressed || sketch.keyPressed) && heldFrames-- <= 0) {
            sketch.postEvent(release);
            // press() waits for this null, and clearing it stops a second post on the next frame.
            release = null;
        }
    }

    static void waitFor(BooleanSupplier done) {
        // Polls every millisecond for up to 20 seconds, and the AssertionError fails the calling
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the sketch did not get there in time");
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void press(Event down, Event up) {
        // release is set before the press is posted, so the hook can never see the press while
        // release is still null.
        release = up;
        sketch.postEvent(down);
        // Returns once the release is posted and the sketch reports neither press, so the next
        // step sees settled state.
        waitFor(() -> release == null && !sketch.mousePressed && !sketch.keyPressed);
    }

    static void click(float fx, float fy) {
        // Positions are fractions of sketch.x and sketch.y, truncated to whole pixels; for
        // example, fx 0.5 with x 800 gives 400.
        int px = (int) (fx * sketch.x);
        int py = (int) (fy * sketch.y);
        press(new MouseEvent(null, 0, MouseEvent.PRESS, 0, px, py, PConstants.LEFT, 1),
                new MouseEvent(null, 0, MouseEvent.RELEASE, 0, px, py, PConstants.LEFT, 1));
    }

    static void hold(float fx, float fy) {
        heldFrames = 5;
        click(fx, fy);
    }

    static void type(char key) throws InterruptedException {
        // The character is passed as both key and keyCode.
        press(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, key),
                new KeyEvent(null, 0, KeyEvent.RELEASE, 0, key, key));
        // The wait outlasts keyToString's repeat delay, so the next key, even the same one, is
        // still added; the last test shows 250 ms is enough.
        Thread.sleep(250);
    }

    @Test
    void startLoadsTheFontAndBackgroundAndDrawsTheMainMenu() {
        assertNotNull(sketch.titleText);
        assertEquals(255, sketch.titleText.getSize());
        assertNotNull(sketch.background);
        int frames = sketch.frameCount;
        waitFor(() -> sketch.frameCount > frames + 2);
        assertEquals(1f, sketch.screen);
    }

    @Test
    void playButtonsSetThePlayerCountAndOpenTheNameScreen() {
        // 0.32 lies between the play buttons, so nothing changes.
        click(0.5f, 0.32f);
        assertEquals(1f, sketch.screen);
        assertEquals(0, sketch.players);
        float[] buttons = {0.1f, 0.4f, 0.7f};
        int[] counts = {1, 2, 4};
        for (int i = 0; i < 3; i++) {
            sketch.screen = 1;
            click(0.5f, buttons[i]);
            assertEquals(2.1f, sketch.screen);
            assertEquals(counts[i], sketch.players);
        }
    }

    @Test
    void typingGoesToTheClickedField() throws InterruptedException {
        // This picks one player, but no field is chosen yet, so 'a' is dropped.
        click(0.5f, 0.1f);
        type('a');
        assertEquals("Name", sketch.users[0][0]);
        assertEquals("Password", sketch.users[0][1]);
        click(0.5f, 0.2f);
        type('b');
        assertEquals("Nameb", sketch.users[0][0]);
        // Two backspaces remove the b and then the e of Name.
        type((char) PConstants.BACKSPACE);
        type((char) PConstants.BACKSPACE);
        assertEquals("Nam", sketch.users[0][0]);
        click(0.5f, 0.5f);
        type('c');
        assertEquals("Nam", sketch.users[0][0]);
        assertEquals("Passwordc", sketch.users[0][1]);
    }

    @Test
    void onePlayerMovesThroughItsScreensAndBack() {
        click(0.5f, 0.1f);
        // 0.2,0.75 is Back and 0.8,0.75 is Next; Back from 2.1 returns to the main menu and clears
        // players.
        click(0.2f, 0.75f);
        assertEquals(1f, sketch.screen);
        assertEquals(0, sketch.players);
        click(0.5f, 0.1f);
        click(0.8f, 0.75f);
        assertEquals(2.2f, sketch.screen);
        click(0.2f, 0.75f);
        assertEquals(2.1f, sketch.screen);
        // With one player, Next from 2.2 goes straight to 6.1.
        click(0.8f, 0.75f);
        click(0.8f, 0.75f);
        assertEquals(6.1f, sketch.screen);
        click(0.2f, 0.75f);
        assertEquals(2.2f, sketch.screen);
    }

    @Test
    void twoPlayersEachNameTheirOwnRow() throws InterruptedException {
        click(0.5f, 0.4f);
        click(0.5f, 0.2f);
        type('a');
        click(0.8f, 0.75f);
        click(0.8f, 0.75f);
        assertEquals(3.1f, sketch.screen);
        // This second name screen writes to users row 1.
        click(0.5f, 0.2f);
        type('b');
        assertEquals("Namea", sketch.users[0][0]);
        assertEquals("Nameb", sketch.users[1][0]);
        click(0.8f, 0.75f);
        assertEquals(3.2f, sketch.screen);
        click(0.8f, 0.75f);
        assertEquals(6.1f, sketch.screen);
        click(0.2f, 0.75f);
        assertEquals(3.2f, sketch.screen);
    }

    @Test
    void fourPlayersGoThroughEveryScreenAndBack() {
        click(0.5f, 0.7f);
        // Four players pass through two screens each before 6.1.
        float[] forth = {2.2f, 3.1f, 3.2f, 4.1f, 4.2f, 5.1f, 5.2f, 6.1f};
        for (float next : forth) {
            click(0.8f, 0.75f);
            assertEquals(next, sketch.screen);
        }
        float[] back = {5.2f, 5.1f, 4.2f, 4.1f, 3.2f, 3.1f, 2.2f, 2.1f, 1f};
        for (float previous : back) {
            click(0.2f, 0.75f);
            assertEquals(previous, sketch.screen);
        }
        assertEquals(0, sketch.players);
        // A press held over several frames works only the button that it began on.
        click(0.5f, 0.7f);
        hold(0.8f, 0.75f);
        assertEquals(2.2f, sketch.screen);
    }

    @Test
    void keyToStringSkipsCodedKeysRepeatsAfterTheDelayAndEmptiesNoFurther()
            throws InterruptedException {
        // The key fields are set directly and keyToString is called on the test thread, without
        // posted events.
        sketch.keyPressed = true;
        sketch.key = PConstants.CODED;
        sketch.keyCode = PConstants.SHIFT;
        assertEquals("x", sketch.keyToString("x"));
        sketch.key = 'a';
        String once = sketch.keyToString("x");
        assertEquals("xa", once);
        // A second call at once adds nothing, being inside the repeat delay.
        assertEquals("xa", sketch.keyToString(once));
        Thread.sleep(250);
        assertEquals("xaa", sketch.keyToString(once));
        Thread.sleep(250);
        sketch.key = PConstants.BACKSPACE;
        // Backspace on an empty string leaves it empty.
        assertEquals("", sketch.keyToString(""));
        // keyPressed must be false again, or every later press() would wait until it timed out.
        sketch.keyPressed = false;
    }
}
