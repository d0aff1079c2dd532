/*
 * Runs a Frog on plain neuron arrays, numbered 1 to 3 for walking, 4 to 6 for the fly and 7 to 8
 * for the barrier, and steps it by calling update with a Fly. No animation thread runs, so each
 * update is one step whose result the tests check through currentState, locx, dx and the neurons'
 * states. A separate test drives a Fly alone through its descent and its wait.
 */
package telritro.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The frog's behaviour on real neuron networks, numbered 1 to 8 as the identity password maps
 * them, in a 400 by 200 aquarium as Aquarium places the frog and the fly.
 */
public class FrogTest {

    // Frog's states, as Frog numbers them.
    private static final int WALKING_LEFT = 0;
    /**
     * These values must match Frog's own numbering, or the state checks compare against the wrong
     * states.
     */
    private static final int WALKING_RIGHT = 1;
    private static final int TONGUE_RIGHT = 3;
    private static final int TURNING = 4;
    private static final int TASTING_FLY = 10;

    private final JPanel canvas = new JPanel();
    private final Neuron[] walking = neurons(1, 3);
    private final Neuron[] flies = neurons(4, 3);
    private final Neuron[] barrier = neurons(7, 2);
    /**
     * A fly in the same 400 by 200 area, used by the frog tests; tests that need it seen set its
     * state and place.
     */
    private final Fly fly = new Fly(1, 1, 400, 200, canvas, 49, 12);

    /**
     * Numbers the neurons consecutively from first; NeuronConsoleTest also builds its networks
     * with this.
     */
    static Neuron[] neurons(int first, int count) {
        Neuron[] network = new Neuron[count];
        for (int i = 0; i < count; i++)
            network[i] = new Neuron(0, 0, new JPanel(), first + i);
        return network;
    }

    private Frog frog(int locx) {
        // The frog stands at y 200 - 10 - 80 = 110 and moves 15 pixels a step, as dx shows after a
        // turn.
        Frog frog = new Frog(locx, 200 - 10 - 80, 0, 400, canvas, 15, false);
        // The networks must be attached before the first update.
        frog.initNetworks(walking, flies, barrier);
        return frog;
    }

    private void update(Frog frog, int times) {
        for (int i = 0; i < times; i++)
            frog.update(fly);
    }

    private int[] walkingStates() {
        return new int[] {walking[0].currentState, walking[1].currentState,
                          walking[2].currentState};
    }

    @Test
    public void walkingChainAlternatesAndALesionStopsTheSteps() {
        Frog frog = frog(25);
        // The chain alternates: the first update only sets the states, the second flips them and
        // moves the frog 25 + 15 = 40.
        update(frog, 1);
        assertEquals(Arrays.toString(new int[] {Neuron.STIMULATED, Neuron.INHIBITED,
            Neuron.STIMULATED}), Arrays.toString(walkingStates()));
        assertEquals(25, frog.locx);
        update(frog, 1);
        assertEquals(Arrays.toString(new int[] {Neuron.INHIBITED, Neuron.STIMULATED,
            Neuron.INHIBITED}), Arrays.toString(walkingStates()));
        assertEquals(40, frog.locx);

        walking[0].setImposedState(Neuron.LESIONED);
        // With neuron 1 lesioned, neuron 2 stays stimulated and the frog stays at 40 through two
        // updates.
        update(frog, 2);
        assertEquals(Neuron.STIMULATED, walking[1].currentState);
        assertEquals(40, frog.locx);
    }

    @Test
    public void stimulatedFlyDetectorPutsTheTongueOutWithNoFly() {
        Frog frog = frog(25);
        // Held stimulation of detector neuron 4 drives neuron 5 and puts the tongue out with no
        // fly in view.
        flies[0].setImposedState(Neuron.CONST_STIMULATED);
        update(frog, 1);
        assertEquals(Neuron.STIMULATED, flies[1].currentState);
        assertEquals(TONGUE_RIGHT, frog.currentState);
    }

    @Test
    public void seenFlyIsCaughtThenTastedAndGone() {
        Frog frog = frog(25);
        fly.currentState = Fly.WAITING;
        // 140 pixels to the right at the frog's height counts as at the mouth of a frog facing
        // right.
        fly.locx = frog.locx + 140;  // at the mouth of a frog facing right
        fly.locy = frog.locy;
        // The timeline is 1 update to the tongue, 4 more until the fly is eaten, 3 more until
        // tasting with the fly gone, and 4 more until walking right again.
        update(frog, 1);
        assertEquals(TONGUE_RIGHT, frog.currentState);
        update(frog, 4);
        assertEquals(Fly.EATEN, fly.currentState);
        update(frog, 3);
        assertEquals(TASTING_FLY, frog.currentState);
        assertEquals(Fly.ABSENT, fly.currentState);
        update(frog, 4);
        assertEquals(WALKING_RIGHT, frog.currentState);
    }

    @Test
    public void barrierTurnsTheFrogAndReversesIt() {
        // The next step would take the frog to 250 + 15 = 265, past 260, so barrier neuron 8
        // fires.
        Frog frog = frog(250);  // one step more would pass 400 - 140
        update(frog, 1);
        assertEquals(Neuron.STIMULATED, barrier[1].currentState);
        assertEquals(TURNING, frog.currentState);
        update(frog, 1);
        assertEquals(WALKING_LEFT, frog.currentState);
        assertEquals(-15, frog.dx);
        // Steps come on alternate updates, so two updates move the frog one step left, from 250 to
        // 235.
        update(frog, 2);
        assertEquals(235, frog.locx);
    }

    @Test
    public void flyAppearsAboveTheTopDescendsAndWaitsAtItsBoundary() {
        Fly fly = new Fly(1, 1, 400, 200, canvas, 100, 10);
        // A 12 by 12 blank image stands in for the fly's pictures, with its lower limit at 115.
        fly.loadImages(new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB), 1, 10, 10);
        fly.setLowerBoundary(115);
        fly.update();
        assertEquals(Fly.DESCENDING, fly.currentState);
        assertTrue(fly.locy <= 0);  // placed at -10, then down by at most 10
        // The first update starts the descent from above the top; x must fall within 20 to 379,
        // give or take 5.
        assertTrue(fly.locx >= 20 - 5 && fly.locx <= 400 - 21 + 5);

        // Each update now moves the fly 10 to 20 down, so the descent must end in fewer than 20
        // updates.
        fly.setOptions(100, 20);  // now 10 to 20 down each update
        for (int i = 0; fly.currentState == Fly.DESCENDING; i++) {
            int y = fly.locy;
            fly.update();
            assertTrue(fly.locy > y || fly.currentState == Fly.WAITING);
            assertTrue(i < 20);
        }
        // Once waiting, the fly stays waiting through 50 updates and never goes below 115 + 5.
        for (int i = 0; i < 50; i++) {
            fly.update();
            assertEquals(Fly.WAITING, fly.currentState);
            assertTrue(fly.locy <= 115 + 5);
        }
    }
}
