/*
 * Builds a NeuronConsole on the event thread over the same numbered networks that FrogTest makes.
 * Tests select neurons by clicking the panel and press tools synchronously, then read each
 * neuron's imposedState. Positions run 1 to 4 across the top row and 5 to 8 across the bottom,
 * with walking, flies and barrier in that order.
 */
package telritro.lab;

import static org.junit.Assert.assertEquals;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

import telritro.Gui;

/**
 * The console's tools and selection, pressed through its buttons. The neuron panel is 450 wide:
 * its columns split at x 112, 224 and 336, its rows at y 45.
 */
public class NeuronConsoleTest {

    private final Neuron[] walking = FrogTest.neurons(1, 3);
    private final Neuron[] flies = FrogTest.neurons(4, 3);
    private final Neuron[] barrier = FrogTest.neurons(7, 2);
    private NeuronConsole console;
    private JPanel neuronPanel;

    @Before
    public void buildConsole() throws Exception {
        console = Gui.onEdt(() -> new NeuronConsole(null, 480, 90, walking, flies, barrier, false));
        neuronPanel = Gui.find(console, JPanel.class, p -> p.getMouseListeners().length > 0);
    }

    /**
     * Clicking inside onEdt waits for the tool to act, unlike Gui.press, so a state can be checked
     * right after.
     */
    private void press(String tool) throws Exception {
        Gui.onEdt(() -> { Gui.button(console, tool).doClick(); return null; });
    }

    private int state(int number) {
        Neuron[] all = {walking[0], walking[1], walking[2], flies[0], flies[1], flies[2],
                        barrier[0], barrier[1]};
        // Console position 1 to 8 maps to walking, then flies, then barrier.
        return all[number - 1].imposedState;
    }

    @Test
    public void aToolGoesOnlyOnAFreeNeuronAndAtMostTwoAtOnce() throws Exception {
        press("Stimulate");  // neuron 1 is selected at the start
        // Neuron 1 already has Stimulate, so Lesion is refused there and its button keeps its
        // label.
        press("Lesion");
        assertEquals(Neuron.CONST_STIMULATED, state(1));
        Gui.button(console, "Lesion");  // still unused

        Gui.click(neuronPanel, 150, 20);
        press("Lesion");
        assertEquals(Neuron.LESIONED, state(2));
        Gui.click(neuronPanel, 250, 20);
        // Stimulate and Lesion are both in use, so Record is refused on neuron 3 and stays unused.
        press("Record");
        assertEquals(Neuron.NONE, state(3));
        Gui.button(console, "Record");
    }

    @Test
    public void clearingResetsTheNeuronTheToolWasPutOn() throws Exception {
        Gui.click(neuronPanel, 400, 60);
        press("Record");
        assertEquals(Neuron.RECORDING, state(8));
        Gui.click(neuronPanel, 10, 10);
        // Clear Recording resets neuron 8, where the tool was put, even though neuron 1 is
        // selected now.
        press("Clear Recording");
        assertEquals(Neuron.NONE, state(8));
        press("Record");
        assertEquals(Neuron.RECORDING, state(1));
    }

    @Test
    public void aClickSelectsTheColumnAndTheRow() throws Exception {
        // Each entry is x, y and the expected neuron: a split at 112 or 45 still belongs to the
        // column or row before it, so 112, 45 is neuron 1 and 113, 46 is neuron 6.
        int[][] clicks = {{112, 45, 1}, {113, 46, 6}, {224, 10, 2}, {337, 89, 8}};
        for (int[] click : clicks) {
            Gui.click(neuronPanel, click[0], click[1]);
            press("Stimulate");
            assertEquals(Neuron.CONST_STIMULATED, state(click[2]));
            // Clearing frees the stimulation tool for the next click.
            press("Clear Stimulation");
        }
    }
}
