package fb.army.entities;

public class Courier extends MessageReceiver {
    private Leader sender;

    private Entity receiver;

    /**
     * Constructor for Courier.
     */
    public Courier(String line, int lineNumber) {
        super(line, lineNumber);
    }

    public void endBattle(boolean won) {
        super.endBattle(won);
        this.sender = null;
        this.receiver = null;
    }

    protected String getResourceKey() {
        return "courier";
    }

    /**
     * Returns the receiver.
     * @return Entity
     */
    public Entity getReceiver() {
        return receiver;
    }

    /**
     * Sets the receiver.
     * @param receiver The receiver to set
     */
    public void setReceiver(Entity receiver) {
        this.receiver = receiver;
    }

    /**
     * Returns the sender.
     * @return Leader
     */
    public Leader getSender() {
        return sender;
    }

    /**
     * Sets the sender.
     * @param sender The sender to set
     */
    public void setSender(Leader sender) {
        this.sender = sender;
    }

}
