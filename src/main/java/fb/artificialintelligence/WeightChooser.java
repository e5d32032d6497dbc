package fb.artificialintelligence;

import fb.util.D6;

import java.util.Iterator;
import java.util.List;

/**
 * WeightChooser class for the AI.
 */

public class WeightChooser extends Thread {

    /** Best found element. */
    protected Object chosenElement;

    /** List of all available elements. */
    protected List availableElements;

    /** Number of D6 rolled. */
    private int nbD6;

    /** Weight to beat, then best weight found. */
    protected int maxWeight;

    /** Stop the algorithm at the next occasion. */
    private boolean stop = false;

    /** Stop the algorithm at the next occasion. */
    public void safeStop() {
        this.stop = true;
        this.interrupt();
    }

    /** Constructor.
     * @param availableElements List of possible elements.
     * @param nbD6 Number of D6.
     * @param maxWeight Limit weight of table.
     */
    public WeightChooser(List availableElements, int nbD6, int maxWeight) {
        this.setName("WeightChooser");
        this.availableElements = availableElements;
        this.nbD6 = nbD6;
        this.maxWeight = maxWeight;
    }

    /** Gets the chosen element and stop when possible.
     */
    public void run() {
        int currentWeight;
        final Iterator it = availableElements.iterator();
        Object currentElement;
        while (it.hasNext() && !this.stop && !interrupted()) {
            currentElement = it.next();
            currentWeight = getWeight(currentElement);
            if (currentWeight > maxWeight) {
                maxWeight = currentWeight;
                chosenElement = currentElement;
            }
        }
        synchronized (this) {
            notify();
        }
    }

    /** Weight of an element.
     * @param element Element.
     * @return Random weight.
     */
    protected int getWeight(Object element) {
        int weight = 0;

        //Basic randomization according to the D6 rolls
        for (int i = 0; i < nbD6; i++) {
            weight += D6.roll();
        }

        return weight;
    }

    /** Get the chosen element.
     * @return the element
     */
    public Object getChosenElement() {
        return this.chosenElement;
    }
}
