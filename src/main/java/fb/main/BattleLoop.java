package fb.main;

import fb.gui.frames.BattleFrame;
import fb.network.Client;
import fb.phases.AIMagicPhase;
import fb.phases.AIOrderPhase;
import fb.phases.AutomaticMovementPhase;
import fb.phases.BinaryPhase;
import fb.phases.CombatPhase;
import fb.phases.DeploymentPhase;
import fb.phases.InterruptingPhase;
import fb.phases.MovementPhase;
import fb.phases.Phase;
import fb.phases.ShootingPhase;
import fb.phases.SynchronizedPhase;
import fb.phases.ThreatPhase;
import fb.util.StringTools;

/**
 * Battle main loop: phases and main loop
 */
public class BattleLoop {
	private boolean waiting = false;
	Phase currentPhase;
	private boolean[] phaseTokens = {};
	private int numberOfPhaseTokens = 0;
	public SynchronizedPhase currentSynchronizedPhase;

	public int interrupted = 0;
	
	private boolean stop = false;

	/**
	 * Resets the loop state and the phase tokens
	 */
	public void reset(){
		init();		
		numberOfPhaseTokens = 0;
		phaseTokens = new boolean[0];						
	}
	public void init(){
		currentSynchronizedPhase = null;
		currentPhase = null;
		interrupted = 0;
		stop = false;
	}
	
	// TOKEN RELATED METHODS
	
	public synchronized void resetPhaseTokens() {
		phaseTokens = new boolean[Battle.getInstance().getArmies().length];
		numberOfPhaseTokens = 0;
	}	
	public synchronized int getNumberOfPhaseTokens(){
		return numberOfPhaseTokens;
	}
	
	public void loadTokens(StringBuffer data){
		int nb = StringTools.readBufferInt(data);
		phaseTokens = new boolean[nb];
		for (int i=0; i<nb; i++) {
			phaseTokens[i] = (StringTools.readBufferChar(data) == 'y');
			if (phaseTokens[i])
				//we only count true tokens
				numberOfPhaseTokens++;
		}
	}
	
	public String saveTokens(){
		String s = phaseTokens.length+"";
		for (int i=0; i<phaseTokens.length; i++)
			s += "\t"+(phaseTokens[i] ? 'y' : 'n');
		return s;
	}
		
	public synchronized void doSetToken(int army) {
		if(!phaseTokens[army]) {
			phaseTokens[army] = true;
			numberOfPhaseTokens++;
			if(!Battle.getInstance().getArmies()[army].isHandled())
				resume();
		} else {
			FB.exception(new Exception("DOUBLE DONE"));
			if (FB.getInstance().isDebug())
				System.exit(-1);
		}
	}

	public synchronized boolean[] getPhaseTokens(){
		return phaseTokens;
	}
	
	//PHASES RELATED METHODS
	
	/**
	 * Given the current phase returns the next one
	 * @param aPhase current phase
	 * @return next phase
	 */
	private static Phase getNextPhase(Phase aPhase){
		Phase phase = null;
		if (aPhase instanceof CombatPhase){
			Battle.getInstance().timePlus();
		}
		
		if (aPhase==null) 
			phase =  new DeploymentPhase();

		else if (aPhase != null && !(aPhase instanceof DeploymentPhase) && !(aPhase instanceof CombatPhase)) {
			if (aPhase instanceof AIMagicPhase)
				phase =  new ThreatPhase();
			else if (aPhase instanceof InterruptingPhase)
				phase = ((InterruptingPhase) aPhase).getInterrupted();
			else if (aPhase instanceof ShootingPhase)
				phase =  new AIMagicPhase();
			else if (aPhase instanceof ThreatPhase) 
				phase =  new AutomaticMovementPhase();			
			else if (aPhase instanceof AutomaticMovementPhase) 
				phase =  new MovementPhase();
			else if (aPhase instanceof MovementPhase)  			
				phase =  new AIOrderPhase();
			else if (aPhase instanceof AIOrderPhase)  				
				phase =  new CombatPhase();
		}
		else 
			phase =  new ShootingPhase();
		
		return phase;
	}
	
	/**
	 * Moves to the next phase
	 *
	 */
	final void changePhase() {
		boolean wasInterrupted = false;
        if (currentPhase != null && currentPhase instanceof InterruptingPhase){
        	//an interrupting phase is now over
        	wasInterrupted = true;
        } else {
        	//here all the players resume the same phase, so we must sync them
        	synchronizeWithOtherClients();
        }
        
        //Get the next phase, and set the current synchronized phase
        currentPhase = getNextPhase(currentPhase);
        if (currentPhase instanceof SynchronizedPhase)
        	currentSynchronizedPhase = (SynchronizedPhase) currentPhase;
        
		if (wasInterrupted){
			//If the phase was interrupted, we just continue it, without reseting
	        //the tokens nor initializing
			((BinaryPhase) currentPhase).resume();
		} else {
			resetPhaseTokens();
			synchronizeWithOtherClients();
			currentPhase.init();
		}
	}
	public void interruptWith(InterruptingPhase ip){
		currentSynchronizedPhase = ip;
		currentPhase = ip;
		ip.init();
		ip.nextStep();
		resume();
	}
	public synchronized void resume(){
		if(waiting)
			notify();
	}
	public synchronized void pause() throws InterruptedException{
		waiting = true;
		wait();
		waiting = false;
	}
	public void start(){
		new Thread("main loop"){
			public void run(){
				try {
					if(currentPhase!=null){
						//a phase is already set: compute the deployment results
						DeploymentPhase newphase = new DeploymentPhase();
		    			newphase.calculateResults();
		    			BattleFrame.getInstance().enableButtons(true);
					}
					else
						//we must do the initialization stuff (unit placement) first
						changePhase();
		    		runLoop();
		    	}catch (Exception e){
		    		FB.exception(e);
		    	}
			}
		}.start();                    
	}
	final void runLoop(){
		try {
			while (!stopped()) {
				runPhase();
				synchronized(this) {       // if player needs to do something
					if (mustWait())
						// wait until it is done
						pause();
				}
				if (currentPhase.finished()) {
					currentPhase.end();
					changePhase();
				}
				if (battleFinished()){
					endBattle();
				}
			}
		} catch (Exception e) {
			FB.exception(e);
		}
	}
	private boolean mustWait() {
		return (currentPhase.isWaitingForPlayerAction()) || (currentPhase.isWaitingForNetAction());
	}
	private void runPhase() {
		while (!stopped() && !mustWait() && !currentPhase.finished()) {
			currentPhase.nextStep();
		}
	}
	private void endBattle(){
		int winner = Battle.getInstance().winner();
		if (FB.isNet()) {
			Client.getInstance().sendAndWait("ENDGAME"+winner);
		} else {
			doEndBattle(winner);
		}
	}
	public void doEndBattle(int result){
		if(!stopped()){
			stop();
			Battle.getInstance().end(result);
		}		
	}
	private void synchronizeWithOtherClients(){
		if (FB.isNet())
			Client.getInstance().synchronize();
	}

	//NOTIFICATION RELATED METHODS

	public synchronized void notifyAndResume(){
		interrupted--;
		resume();
	}
	public synchronized BinaryPhase interruptCurrentPhase(){
		interrupted++;
		return (BinaryPhase) currentSynchronizedPhase;
	}	
	
	public void stop() {
		stop = true;
		if (currentSynchronizedPhase != null) {
			currentSynchronizedPhase.stop();
			currentSynchronizedPhase = null;
		}
		currentPhase = null;
	}
	
	public boolean stopped(){
		return stop;
	}
	
	private boolean battleFinished(){
		return Battle.getInstance().winner() != -1;
	}
	public void setPhaseTokens(boolean[] phaseTokens) {
		this.phaseTokens = phaseTokens;
	}
	public void setNumberOfPhaseTokens(int numberOfPhaseTokens) {
		this.numberOfPhaseTokens = numberOfPhaseTokens;
	}
	public SynchronizedPhase getCurrentSynchronizedPhase() {
		return currentSynchronizedPhase;
	}
	/**
	 * Sets both the current synchronized phase and the current phase
	 * 
	 * @param currentSynchronizedPhase the phase to continue with
	 */
	public void setCurrentSynchronizedPhase(SynchronizedPhase currentSynchronizedPhase) {
		this.currentSynchronizedPhase = currentSynchronizedPhase;
		currentPhase = currentSynchronizedPhase;
	}
	public Phase getCurrentPhase() {
		return currentPhase;
	}
}
