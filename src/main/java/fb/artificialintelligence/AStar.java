package fb.artificialintelligence;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * AStar algorithm used in AI.
 */

public abstract class AStar {

    /** Origin of the path. */
    protected Point origin;

    /** Destination of the path. */
    protected Point destination;

    /** Considered positions list. */
    protected List toExplore;

    /** Explored positions list. */
    protected List explored;

    /** Found path, once created. */
    private LinkedList path = null;

    /** Cost of the path, once found. */
    private int pathCost;

    /** Node checked at the moment. */
    protected Node currentNode;

    /** If true, stop searching at the next occasion. */
    private boolean stop = false;

    /**
     * Get the points surounding a given one.
     * @param point the position to start from
     * @return the surronding points
     */
    public abstract Point[] getSurroundingPoints(Point point);

    /**
     * Is a position legal ?
     * @param position the position to check
     * @return true if it is legal, false if not
     */
    public abstract boolean isLegalPosition(Point position);

    /**
     * Cost to go from a position from its parents.
     * @param parent the position to start from
     * @param position the position to go to
     * @return the cost of going from parent to position
     */
    public abstract int costFromParent(Point parent, Point position);

    /**
     * Estimate the cost to go from a position to the destination point.
     * @param position the position to start from
     * @param destination the position to go to
     * @return the cost of going from a position to the destination point
     */
    public abstract int estimateCostToDestination(Point position, Point destination);

    /**
     * Contructor.
     * @param origin the origin position
     * @param destination the destination position
     */
    public AStar(Point origin, Point destination) {
        this.origin = origin;
        this.destination = destination;
        toExplore = new ArrayList();
        explored = new ArrayList();
    }

    /**
     * Get the node at a given position in a list.
     * @param position the node position
     * @param list the list to seek the node in
     * @return the corresponding node
     */
    public Node getNodeAt(Point position, List list) {
        Node node;
        for (int i = 0; i < list.size(); i++) {
            node = (Node) list.get(i);
            if (node.position.equals(position)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Stop the algorithm at the next occasion.
     */
    public void stop() {
        stop = true;
    }

    /**
     * Find a path from the origin point to the destination one.
     */
    public void run() {
        Point[] surroundingPoints;
        Node node = new Node(origin, null);
        toExplore.add(node);
        currentNode = node;
        Comparator comparator = new Comparator() {

            public int compare(Object object1, Object object2) {
                Node node1 = (Node) object1;
                Node node2 = (Node) object2;
                if (node1.cost < node2.cost) {
                    return -1;
                }
                if (node1.cost > node2.cost) {
                    return 1;
                }
                return 0;
            }
        };
        while (!stopSearch()) {
            currentNode = (Node) toExplore.get(0);
            surroundingPoints = getSurroundingPoints(currentNode.position);
            toExplore.remove(currentNode);
            for (int i = 0; i < surroundingPoints.length && !stop; i++) {
                //Conditions n'étant pas une impasse
                if ((getNodeAt(surroundingPoints[i], explored) == null)
                        && isLegalPosition(surroundingPoints[i])) {
                    final Node nodeAt = getNodeAt(surroundingPoints[i], toExplore);
                    if (nodeAt != null) {
                        //Conditions visiteur
                        final int newCost = currentNode.costFromOrig
                                + costFromParent(currentNode.position,
                                surroundingPoints[i]);
                        if (newCost < nodeAt.costFromOrig) {
                            nodeAt.parent = currentNode;
                            nodeAt.costFromOrig = newCost;
                            nodeAt.cost = nodeAt.costFromOrig + nodeAt.costToDest;
                        }
                    } else {
                        toExplore.add(new Node(surroundingPoints[i], currentNode));
                    }
                }
            }
            explored.add(currentNode);
            //On change le tri si on n'a pas atteint la fin
            if (!stop) {
                Collections.sort(toExplore, comparator);
            }
        }
    }

    /**
     * Get the found path.
     * @return the found path.
     */
    public LinkedList getFoundPath() {
        if (path == null) {
            path = new LinkedList();
            pathCost = currentNode.cost;
            while (currentNode.parent != null) {
                path.addFirst(currentNode.position);
                currentNode = currentNode.parent;
            }
        }
        return path;
    }

    /**
     * Should we stop searching ?
     * @return true if the destination has been reached or if no more positions
     * can be checked.
     */
    protected boolean stopSearch() {
        return (destination != null && currentNode.position.equals(destination)) || toExplore.isEmpty() || stop;
    }

    /**
     * Get the cost of the found path.
     * @return the path cost
     */
    public int getPathCost() {
        return pathCost;
    }

    /**
     * Class representing a given position.
     */
    public class Node {

        /** Parent node. */
        private Node parent;

        /** Corresponding position. */
        private Point position;

        /** Cost of it part of the path. */
        private int cost;

        /** Cost from the origin. */
        private int costFromOrig;

        /** Estimated cost to the destination. */
        private int costToDest;

        /**
         * Constructor.
         * @param position the node position
         * @param parent the node parent
         */
        public Node(Point position, Node parent) {
            this.position = position;
            this.parent = parent;
            if (parent != null) {
                this.costFromOrig = parent.costFromOrig
                        + costFromParent(parent.position, position);
            } else {
                this.costFromOrig = 0;
            }
            if (destination != null) {
                this.costToDest = estimateCostToDestination(position, destination);
            } else {
                this.costToDest = 0;
            }
            this.cost = this.costFromOrig + this.costToDest;
        }

        public int getCostFromOrig() {
            return costFromOrig;
        }

        public Point getPosition() {
            return position;
        }
    }
}
