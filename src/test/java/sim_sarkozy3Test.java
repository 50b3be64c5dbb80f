/*
 * Drives one running sketch through its game states, the way a player would, and checks its
 * fields, its music and its on-screen pixels. start() launches the sketch once, and every test
 * shares that instance, so each test first calls reset() to wait out any fade and put back the
 * fields it reads. Input reaches the sketch in two ways: key events posted to the AWT queue, and
 * OSC messages sent over loopback. After each input, the helper waits two frames so the draw loop
 * has handled it before any assertion runs. until() polls for a condition, but never waits longer
 * than a frame budget or a 30-second wall-clock limit.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.transport.OSCPortOut;
import ddf.minim.AudioPlayer;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;

// Drives the running sketch as a player does: AWT key presses and OSC messages on port 9000.
public class sim_sarkozy3Test {

  /**
   * This is the single sketch every test drives, so its state carries over from one test to the
   * next.
   */
  static sim_sarkozy3 s;
  /**
   * The state is read once the first frames have run, before any test changes it.
   */
  static int firstState;
  static OSCPortOut osc;
  static Robot robot;

  @BeforeClass
  public static void start() throws Exception {
    s = new sim_sarkozy3();
    PApplet.runSketch(new String[] {"sim_sarkozy3"}, s);
    long end = System.currentTimeMillis() + 30000;
    while (s.frameCount < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
    firstState = s.gamestate;
    osc = new OSCPortOut(InetAddress.getLoopbackAddress(), 9000);
    robot = new Robot();
  }

  // Waits until the condition holds or the frames have passed; tells whether it holds.
  static boolean until(BooleanSupplier done, int frames) throws Exception {
    // This limit counts the sketch's frames, not time.
    int end = s.frameCount + frames;
    // The wall-clock cap still ends the wait if the sketch stops drawing frames.
    long deadline = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean() && s.frameCount < end && System.currentTimeMillis() < deadline) {
      Thread.sleep(5);
    }
    // The condition is read again here, so running out of frames or time returns false, while a
    // condition met on the last poll still counts.
    return done.getAsBoolean();
  }

  static void frames(int n) throws Exception {
    // Because this condition never holds, the helper simply waits n frames, or 30 seconds at most.
    until(() -> false, n);
  }

  static void key(int code) throws Exception {
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    // The event has the sketch as its source, no modifiers and an undefined character, so only the
    // key code tells the sketch which key was pressed.
    queue.postEvent(new KeyEvent(s, KEY_PRESSED, System.currentTimeMillis(), 0, code, CHAR_UNDEFINED));
    frames(2);
  }

  static void send(String address) throws Exception {
    // Each message carries one int argument of 1.
    osc.send(new OSCMessage(address, List.of(1)));
    frames(2);
  }

  // Lets a fade end, puts back the fields the tests rely on, then enters the state.
  static void reset(int state) throws Exception {
    // If no fade ends within 40 frames, the test fails here.
    assertTrue(until(() -> s.transition == 0, 40));
    // reinit1() runs first, so the values assigned after it take precedence.
    s.reinit1();
    s.collision = 0;
    s.up = s.down = 0;
    s.oscA = s.oscA2 = s.timeroscA = s.timerosc = 0;
    s.oscleft = s.oscright = s.oscup = s.oscdown = 0;
    s.y_achat = s.y_fatigue = 100;
    s.y_sondages = 30;
    s.x = s.y = 300;
    s.pos_curseur = 0;
    s.langue = "english";
    // The state is set last, after every field is in place, and two frames then let the sketch
    // draw it.
    s.gamestate = state;
    frames(2);
  }

  // A looping player reads as stopped for a moment each time it is cued, so only three frames
  // without playing count as stopped. The frame in progress ends first: son() may not have
  // paused it yet.
  static boolean stopped(AudioPlayer player) throws Exception {
    frames(1);
    return !until(player::isPlaying, 3);
  }

  // The colour on screen at a point of the sketch, as the player sees it, to 4 bits a channel:
  // the fades leave a faint tint.
  static int pixel(int x, int y) {
    Point at = s.getLocationOnScreen();
    // The mask keeps the high nibble of each channel and drops alpha. For example, 0xff0af5f3
    // becomes 0x00f0f0.
    return robot.getPixelColor(at.x + x, at.y + y).getRGB() & 0xf0f0f0;
  }

  @Test
  public void startOpensTitledWindowOnLanguageMenu() {
    assertEquals(-1, firstState);
    assertEquals("sim sarkozy", s.frame.getTitle().trim());
    assertEquals(640, s.width);
    assertEquals(480, s.height);
    assertEquals(640, s.decorImage.width);
    assertNotNull(s.font);
    assertNotNull(s.titre);
    assertNotNull(s.combo);
  }

  @Test
  public void languageMenuChoosesFrenchAndFadesToTitle() throws Exception {
    reset(-1);
    key(VK_RIGHT);
    assertEquals(135, s.pos_curseur);
    key(VK_ENTER);
    // Straight after ENTER the state has not changed yet, because a fade runs first.
    assertEquals(-1, s.gamestate);
    assertTrue(until(() -> s.gamestate == 0, 40));
    assertEquals("franc", s.langue);
  }

  @Test
  public void titleBouncesSpriteAndEnterFadesToWalking() throws Exception {
    reset(0);
    int before = s.auto_x;
    frames(3);
    assertNotEquals(before, s.auto_x);
    key(VK_ENTER);
    assertTrue(until(() -> s.gamestate == 1, 40));
  }

  @Test
  public void walkingMovesWithinBoundsAndDrainsBars() throws Exception {
    reset(1);
    key(VK_RIGHT);
    // A single key press moves the sprite 7 pixels: 300 becomes 307, and for UP, 300 becomes 293.
    assertEquals(307, s.x);
    key(VK_UP);
    assertEquals(293, s.y);
    assertTrue(s.y_achat < 100 && s.y_fatigue < 100);
    s.x = 478;
    s.y = 417;
    key(VK_RIGHT);
    key(VK_DOWN);
    // Starting from 478, a step would reach 485, but x stops at 480; in the same way, y goes from
    // 417 to 420, not 424.
    assertEquals(480, s.x);
    assertEquals(420, s.y);
    s.x = 42;
    s.y = 3;
    key(VK_LEFT);
    key(VK_UP);
    // Here x goes from 42 to 40 instead of 35, and y from 3 to 0 instead of -4.
    assertEquals(40, s.x);
    assertEquals(0, s.y);
  }

  @Test
  public void handshakePromptChoosesNoThenYes() throws Exception {
    reset(1);
    s.x = 460;
    key(VK_ENTER);
    assertTrue(until(() -> s.gamestate == 2 && s.dis_texte == 1, 30));
    key(VK_RIGHT);
    key(VK_ENTER);
    assertEquals(1, s.gamestate);
    key(VK_ENTER);
    // A second ENTER in walking mode opens the prompt again.
    assertTrue(until(() -> s.gamestate == 2, 5));
    key(VK_LEFT);
    key(VK_ENTER);
    assertTrue(until(() -> s.gamestate == 3, 40));
  }

  @Test
  public void minigameWonShowsFrenchBannersAndAddsOpinion() throws Exception {
    reset(3);
    s.langue = "franc";
    // Stamina starts close enough that one UP-then-DOWN pump reaches state 5.
    s.stamina = 98;
    key(VK_UP);
    key(VK_DOWN);
    assertTrue(until(() -> s.gamestate == 5, 5));
    assertTrue(until(() -> pixel(300, 230) == 0x00f0f0, 40));
    key(VK_ENTER);
    // Winning raises the opinion bar from the 30 that reset() sets to 35.
    assertEquals(35, s.y_sondages);
    assertTrue(until(() -> s.gamestate == 1, 40));
  }

  @Test
  public void minigameLostShowsRepliesThenBannersAndTakesOpinion() throws Exception {
    reset(3);
    s.stamina = 0.1f;
    assertTrue(until(() -> s.gamestate == 4, 5));
    assertTrue(until(() -> s.dis_texte2 == 1, 40));
    assertTrue(until(() -> pixel(300, 230) == 0xf00000, 120));
    key(VK_ENTER);
    // Losing lowers the opinion bar from 30 to 25.
    assertEquals(25, s.y_sondages);
    assertTrue(until(() -> s.gamestate == 1, 40));
  }

  @Test
  public void opinionAtZeroEndsTheGameForGood() throws Exception {
    reset(3);
    // Subtracting 5 from 5 brings the opinion bar to zero.
    s.y_sondages = 5;
    s.stamina = 0.1f;
    assertTrue(until(() -> s.gamestate == 4, 5));
    key(VK_ENTER);
    assertTrue(until(() -> s.gamestate == 6, 5));
    frames(40);
    key(VK_ENTER);
    // Once in state 6, ENTER no longer leaves it.
    assertEquals(6, s.gamestate);
    reset(1);
  }

  @Test
  public void oscControllerMovesChoosesConfirmsAndPumps() throws Exception {
    reset(1);
    send("/Padright");
    send("/Padup");
    assertEquals(307, s.x);
    assertEquals(293, s.y);
    send("/Padleft");
    send("/Paddown");
    assertEquals(300, s.x);
    assertEquals(300, s.y);
    reset(0);
    // Five /A messages are needed for one confirmation, as the final test shows.
    for (int i = 0; i < 5; i++) send("/A");
    assertTrue(until(() -> s.gamestate == 1, 40));
    reset(3);
    s.stamina = 50;
    send("/Rot");
    assertTrue(s.stamina > 51);
  }

  @Test
  public void musicFollowsTheState() throws Exception {
    reset(3);
    s.stamina = 50;
    assertTrue(until(s.duel::isPlaying, 5));
    assertTrue(stopped(s.titre));
    // The state is set directly, without reset(), so only the change of music is under test.
    s.gamestate = 0;
    assertTrue(until(s.titre::isPlaying, 5));
    assertTrue(stopped(s.duel));
    s.gamestate = 6;
    assertTrue(until(s.devo::isPlaying, 5));
    reset(1);
  }

  @Test
  public void minigameDrainFollowsBracketsAndPumpNeedsUpAndDown() throws Exception {
    reset(3);
    s.stamina = 50;
    s.y_achat = 30;
    s.y_fatigue = 90;
    frames(2);
    // With these two bar values, the drain rates come out exactly as given here, hence the
    // comparison with a delta of 0.
    assertEquals(.1f, s.val_stamina, 0);
    assertEquals(.025f, s.val_stamina2, 0);
    assertTrue(s.stamina < 50);
    float before = s.stamina;
    key(VK_UP);
    float upOnly = s.stamina;
    assertTrue(upOnly < before);
    key(VK_DOWN);
    // The stamina gain only arrives with DOWN after UP; UP alone still drains.
    assertTrue(s.stamina > upOnly + 1);
  }

  @Test
  public void crowdIsTouchedOnlyOutsideItsEdges() throws Exception {
    // Each pair is an x position and the state expected after ENTER: at 66 and 449 the sprite
    // stays walking, while at 65 and 450 the prompt opens.
    int[][] cases = {{66, 1}, {449, 1}, {65, 2}, {450, 2}};
    for (int[] c : cases) {
      reset(1);
      s.x = c[0];
      key(VK_ENTER);
      frames(2);
      assertEquals("x " + c[0], c[1], s.gamestate);
    }
  }

  @Test
  public void oscConfirmCountsMessagesAndSkipsFades() throws Exception {
    reset(-1);
    for (int i = 0; i < 4; i++) send("/A");
    assertEquals(-1, s.gamestate);
    send("/A");
    assertEquals(0, s.gamestate);
    reset(2);
    s.texte = 1;
    // With the text shown, the prompt ignores nine /A messages and needs a tenth.
    for (int i = 0; i < 9; i++) send("/A");
    assertEquals(2, s.gamestate);
    send("/A");
    assertEquals(3, s.gamestate);
  }
}
