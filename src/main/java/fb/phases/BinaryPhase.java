/*
 * Runs a turn-based phase in which each handled army, in turn, picks one of its entities as actor
 * and then one enemy entity as target. Human players choose by clicking; AI armies choose a random
 * actor and get the target from a TargetFinder thread. Control goes from initActorSelection to
 * nextStep, which either waits for a click (playerClicked, then playerPerformedAction, then
 * handlePlayerAction) or runs handleAI. Each finished pair is recorded through action, and
 * nextArmy passes the turn. An army leaves the rotation once it holds its phase token, which it
 * takes when it passes or has no actor left. Subclasses decide who may act and be targeted, and
 * compute the outcome in calculateResults, which end calls.
 */
package fb.phases;

import fb.army.entities.Entity;
import fb.army.hierarchy.Army;
import fb.artificialintelligence.AIConstants;
import fb.artificialintelligence.TargetFinder;
import fb.battlefield.BattleFieldPanel;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.network.Client;
import fb.util.DX;
import fb.util.StringTools;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public abstract class BinaryPhase extends SynchronizedPhase {

	/**
	 * L'acteur
	 */
	private Entity actor;
	
	/**
	 * La cible
	 */
	private Entity target;
	
	/**
	 * Entité sélectionnée par le joueur
	 */
	protected Entity selected;

	
	/**
	 * Est-ce qu'on sélectionne les acteurs potentiels (unités pouvant agir)
	 * ou les cibles potentielles
	 */
	private boolean actorSelection=true;
	
	/**
	 * Point cliqué par le joueur
	 */
	protected Point clickedPoint;  
	
	/**
	 * Liste des unités qui peuvent agir
	 */
	private List potentialActors = new ArrayList();
	
	/**
	 * Liste des unités qui peuvent être cibles
	 */
	private List potentialTargets = new ArrayList();
	
	/**
	 * Liste des unités qui ont agi
	 */
	protected List actors = new ArrayList();
	
	/**
	 * Liste des cibles des unités qui ont agi
	 */
	protected List targets = new ArrayList();
	
	/**
	 * Liste des unités qui ont déjà agi
	 */
	protected List doneEntities = new ArrayList();		
		
	public void init() {
		super.init();
		// May already pass the turn here when the current army has no possible actor.
		initActorSelection();
	}

	/**
	 * True for a handled army not driven by the AI, that is, a local player.
	 */
	public boolean isCurrentArmyHandledPlayer() {
		return armies[current].isHandled()&&!armies[current].isAi();
	}
	
	protected void waitNetAction() {
		FB.setWaitCursor();
		if (!stop) {
			// Advances only when the current army already holds its phase token and the phase is
			// not finished.
			if (Battle.getLoop().getPhaseTokens()[current]&&!finished())
				nextArmy();
		}
	}
	
	public boolean isWaitingForNetAction() {
		return allHandledArmiesDone()&&!finished()||super.isWaitingForNetAction();
	}

	public void changeArmy()
	{	int i = current+1;
		if (i==armies.length) 
			i=0;
		while (Battle.getLoop().getPhaseTokens()[i]||!armies[i].isHandled()) {
			if (allHandledArmiesDone()) 
				break;				
			++i;		
			if (i==armies.length)
					i=0;
		}
		
		// When the loop stopped early, i may name an unhandled army, so current changes only for a
		// handled one.
		if (armies[i].isHandled()) 
			current = i;
		
		// With every handled army done, no army is active and the wait cursor is shown; otherwise
		// the chosen army becomes the battle's active army.
		if (allHandledArmiesDone()) {
			Battle.getInstance().setArmy(null);
			waitNetEnd();
		}
		else
			Battle.getInstance().setArmy(armies[current]);
	}

	/**
	 * Passe à l'armée suivante et relance la sélection des acteurs
	 */
	public void nextArmy()
	{
		changeArmy();
		// Selection restarts only while some handled army still has to act.
		if (!allHandledArmiesDone())
			initActorSelection();
	}
	
	/**
	 * Affiche un sablier à la place du cursor de la souris
	 */
	protected void waitNetEnd() {
		FB.setWaitCursor();
	}
	
	public void nextStep()
	{
		if (armies[current].isAi()) 
				handleAI();
		else {
			waitForPlayerAction();
		}
	}
	
	public void handlePlayerAction() {
		List potentEntities;
		if (actorSelection) 
			potentEntities = getPotentialActors(); 
		else
			potentEntities = getPotentialTargets();
	
		boolean found = false;
		// Every potential entity whose area contains the click is checked; when areas overlap, the
		// last one in the list wins.
		for (int j=0;j<potentEntities.size();++j) {
			final Entity e = (Entity) potentEntities.get(j);
			if (e.getArea().contains(clickedPoint)) {
				found=true;
				selected = e;
			}
		}
		// A click on nothing, in either mode, returns to actor selection.
		if (found) {
			if (actorSelection) {
				setActor(selected);
				initTargetSelection();
			}
			else {
        // The actor is marked done before action and nextArmy, so the next actor computation for
        // this army skips it.
        doneEntities.add(actor);
				setTarget(selected);
				action();
				nextArmy();
			}
		}
		else
			initActorSelection();
	}

	public void handleAI() {
		if (actorSelection) {
			if (getPotentialActors().size()>0) {
				// Picks the actor at random, using the roll minus one as the list index.
				setActor((Entity) getPotentialActors().get(DX.roll(getPotentialActors().size())-1));
				initTargetSelection();
			}
			else
				if (!allHandledArmiesDone())
					nextArmy();
		}
		else {
			// On the second call for the same actor the target comes from the finder and may be
			// null. The actor is still marked done and the turn still passes, but no pair is
			// recorded.
			setTarget(getAITarget());
			doneEntities.add(actor);
			if (target != null) action();
			nextArmy();
		}
	}

	/**
	 * Traite l'action du joueur (clic ou passage de tour)
	 */
	public void playerPerformedAction() {
		setWaitCursor();
		BattleFrame.getInstance().enableButtons(false);
		// A null point means the player passed, so the army takes its token and leaves the
		// rotation for this phase.
		if (clickedPoint == null) {
			setToken(current);
			if (!allHandledArmiesDone())
				nextArmy();
		}
		else {
			handlePlayerAction();
		}
	}

	protected void waitForPlayerAction() {
		BattleFrame.getInstance().enableButtons(true);
		if (actorSelection) 
			setDefaultCursor();
		else
			setTargetCursor();
		// Set last, so playerClicked accepts a click only once buttons and cursor are ready.
		waitingForPlayerAction = true;
	}
	
	protected abstract TargetFinder getTargetFinder();
	
	/**
	 * Recherche d'une cible pour l'IA
	 *
	 */
	public Entity getAITarget() {
		TargetFinder tf = getTargetFinder();

		// Starts the finder while holding its monitor. wait releases that monitor and returns on a
		// notify or after the timeout: 200 ms in batch mode, otherwise
		// AIConstants.MAX_TARGET_SEARCHING_TIME.
		synchronized (tf) {
			tf.start();
			try {
				tf.wait(FB.getInstance().isBatch()?200:AIConstants.MAX_TARGET_SEARCHING_TIME);
			} catch (InterruptedException e) {
				FB.exception(e);
			}
		}

		// Whatever target the finder holds at that moment is used, and a finder still running is
		// stopped.
		Entity res = tf.getTarget();
		if (tf.isAlive()) tf.safeStop();

		return res;
	}

	public void initActorSelection() {
		setActorselection(true);
		
		// Actors are recomputed only for a handled army that has not taken its token; otherwise
		// the lists are left as they were.
		if (armies[current].isHandled())
			if (!Battle.getLoop().getPhaseTokens()[current])
				calculatePotentialActors(); 
	}

	/**
	 * Passe en sélection de cible et calcule les cibles potentielles
	 */
	public void initTargetSelection() {
		setActorselection(false);
		calculatePotentialTargets();
	}

	public void calculatePotentialActors() {
		clearPotentialActors();
		for (int i = 0; i < armies[current].getActiveEntities().size(); ++i) {
			final Entity entity = (Entity) armies[current].getActiveEntities().
					get(i);
			// An entity qualifies when it has not acted in this phase, passes isActor and has at
			// least one valid target, so no actor without a target is offered.
			if (!doneEntities.contains(entity))
				if (isActor(entity))
					if (hasTargets(entity))
						addPotentialActor(entity);
		}
		setActorselection(true);

		// With no actor left the army is done: it takes its token and, unless the phase is
		// finished, the turn passes. nextArmy may call back into this method for the next army.
		if (getPotentialActors().size() == 0) {
			setToken(current);
			if (!finished())
				nextArmy();
		}
	}

	/**
	 * Returns true on the first active enemy entity that the two-argument isTarget accepts for
	 * this actor, and false when there are no enemies or none is accepted.
	 */
	public boolean hasTargets(Entity actor) {
		final List ennemies = armies[current].getEnnemies();
		for (int j = 0; j < ennemies.size(); ++j) {
			final List enemyEntities = ( (Army) ennemies.get(j)).getActiveEntities();
			for (int i = 0; i < enemyEntities.size(); ++i) {
				final Entity target = (Entity) enemyEntities.get(i);
				if (target.isActive())
					if (isTarget(actor, target))
						return true;
			}
		}	
		return false;
	}

	/**
	 * Collects every active entity of every enemy army that passes isTarget; unlike hasTargets,
	 * the actor is not passed in.
	 */
	public void calculatePotentialTargets() {
		clearPotentialTargets();
		final List ennemies = armies[current].getEnnemies();
		for (int j = 0; j < ennemies.size(); ++j) {
			final List enemyEntities = ( (Army) ennemies.get(j)).getActiveEntities();
			for (int i = 0; i < enemyEntities.size(); ++i) {
				final Entity target = (Entity) enemyEntities.get(i);
				if (target.isActive()) 
						if (isTarget(target)) 
							addPotentialTarget(target);
			}
		}
		setActorselection(false);
	}

	public void end() {
		calculateResults();
		// In network mode every phase except PlayerMagicPhase and PlayerOrderPhase synchronises
		// through the client after its results.
		if (FB.isNet())
			if (!(this instanceof PlayerMagicPhase)
				&&!(this instanceof PlayerOrderPhase))
				Client.getInstance().synchronize();
		for (int i = 0; i < Battle.getInstance().getActiveEntities().size(); ++i) {
			final Entity entity = (Entity) Battle.getInstance().
					getActiveEntities().get(i);

			// Each active entity is polled every 125 ms until it stops walking, unless the phase
			// is stopped, and then a pending rout in state 'r' is committed.
			while (!stop && entity.isWalking()) {
				sleep(125L);
			}
			if (entity.getState() == 'r') {
				entity.commitRout();
				}
		}
		
		// Selection state is emptied so the next phase starts with no leftover actor, target or
		// candidates.
		clearPotentialActors();
		clearPotentialTargets();
		setActor(null);
		setTarget(null);
	}

	/**
	 * Appelé en dernier lorsque l'action est envoyée pour être exécutée
	 */
	public void action() {
		addActorAndTarget(actor, target);
	}
	public abstract boolean isActor(Entity entity);
	public abstract boolean isTarget(Entity entity);
	public abstract boolean isTarget(Entity actor, Entity target);
	public abstract void calculateResults();
	
	public final void playerClicked(Point clickedPoint) {
		boolean go = false;
		synchronized (this) {
			// The check and the clearing of waitingForPlayerAction happen under the object lock,
			// so only one click is taken per wait. Clicks while the loop reports an interruption
			// are ignored.
			if (waitingForPlayerAction && Battle.getLoop().interrupted == 0)
			{
				go = true;
				waitingForPlayerAction = false;
			}
		}
		if (go) {
			this.clickedPoint = clickedPoint;
			playerPerformedAction();
			// Once the click is handled, the battle loop resumes to run the next step.
			Battle.getLoop().resume();
		}
	}

	public String saveString() {
		// Fields are tab-separated in the order loadString reads them, with -1 for a missing
		// entity and y or n for flags. loadString begins at current, one field after the class
		// name written here.
		return getClass().getName() + '\t' + current + '\t' +
				((actor!=null?actor.getId():-1)) +
				'\t' +((target!=null?target.getId():-1)) +
				'\t' +((selected!=null?selected.getId():-1)) +
				'\t' +(actorSelection?'y':'n')  +
				'\t' +(waitingForPlayerAction?'y':'n')  +
					'\t'+saveEntityList(getPotentialActors()) +'\t' +
					saveEntityList(getPotentialTargets()) + '\t' +
					saveEntityList(actors) +'\t' +saveEntityList(targets)
					+ '\t'+saveEntityList(doneEntities);
	}

	public void loadString(StringBuffer sb) {
		current = StringTools.readBufferInt(sb);
		actor = Battle.getEntity(StringTools.readBufferInt(sb));
		target = Battle.getEntity(StringTools.readBufferInt(sb));
		selected = Battle.getEntity(StringTools.readBufferInt(sb));
		actorSelection = StringTools.readBufferChar(sb)=='y';
		waitingForPlayerAction = StringTools.readBufferChar(sb)=='y';
		potentialActors = loadEntityList(sb);
		potentialTargets = loadEntityList(sb);
		actors = loadEntityList(sb);
		targets = loadEntityList(sb);
		doneEntities = loadEntityList(sb);
	}

	public static ArrayList loadEntityList(StringBuffer sb) {
		int count;
		ArrayList res;
		
		res = new ArrayList();		
		// Reads a count, then that many ids, each resolved through Battle.getEntity; a count of 0
		// gives an empty list.
		count = StringTools.readBufferInt(sb);

		for (int i=0;i<count;++i)
			res.add(Battle.getEntity(StringTools.readBufferInt(sb)));

		return res;
	}

	public static String saveEntityList(List lst) {
		// Writes the size, then each id, all tab-separated: ids 4 and 9 give 2, tab, 4, tab, 9,
		// and an empty list gives 0.
		String res="";
		
		res+=""+lst.size();
		for (int i=0;i<lst.size();++i) {
			int id = ((Entity) lst.get(i)).getId();
			res+="\t"+id;
		}
		
		return res;
	}

	public void setDefaultCursor() {
		FB.getInstance().setBattlefieldCursor(0);
	}

	public void setTargetCursor() {
		FB.getInstance().setBattlefieldCursor(2);
	}

	public void setWaitCursor() {
		FB.setWaitCursor();
	}
	
	public void interrupt() {
		// Drops the choices in progress but keeps actors, targets and doneEntities, so resume
		// starts a fresh selection without offering entities that already acted.
		clearPotentialActors();
		clearPotentialTargets();
		setActor(null);
		setTarget(null);
	}

	public void resume() {
		initActorSelection();
		BattleFrame.getInstance().setPhase(this);
		BattleFieldPanel.repaintEntitiesBorders(potentialActors);
		// Buttons are re-enabled only for a handled human army.
		if (armies[current].isHandled()&&!armies[current].isAi())
			BattleFrame.getInstance().enableButtons(true);
		setDefaultCursor();
	}

	public Entity getActor() {
		return actor;
	}

	public boolean isActorSelection() {
		return actorSelection;
	}

	public void setActor(Entity actor) {
		Entity former = this.actor;
		this.actor = actor;
		// Borders of the previous and the new actor are repainted only for non-AI armies; the same
		// holds for the other setters below.
		if (!armies[current].isAi()) {
			BattleFieldPanel.repaintBorder(former);
			BattleFieldPanel.repaintBorder(this.actor);
		}
	}

	public void setActorselection(boolean actorselection) {
		this.actorSelection = actorselection;
		if (!armies[current].isAi()) {
			if (actor!=null) BattleFieldPanel.repaintBorder(actor);
			if ((target!=null)) BattleFieldPanel.repaintBorder(target);
			BattleFieldPanel.repaintEntitiesBorders(potentialActors);
			BattleFieldPanel.repaintEntitiesBorders(potentialTargets);
		}
	}

	public void setTarget(Entity target) {
		Entity former = this.target;
		this.target = target;
		if (!armies[current].isAi()) {
			BattleFieldPanel.repaintBorder(former);
			BattleFieldPanel.repaintBorder(this.target);
		}
	}

	public List getPotentialActors() {
		return potentialActors;
	}

	public List getPotentialTargets() {
		return potentialTargets;
	}

	public Entity getTarget() {
		return target;
	}

	public void clearPotentialTargets() {
		// Borders are repainted while the list still names the entities, and only then is it
		// emptied.
		BattleFieldPanel.repaintEntitiesBorders(potentialTargets);
		potentialTargets.clear();
	}

	public void addPotentialTarget(final Entity entity) {
		potentialTargets.add(entity);
		if (!armies[current].isAi()) BattleFieldPanel.repaintBorder(entity);
	}
	
	public void addPotentialTargets(final List objects) {
		potentialTargets.addAll(objects);
		if (!armies[current].isAi()) {
			BattleFieldPanel.repaintEntitiesBorders(objects);
		}
	}

	public void removePotentialTarget(final Entity entity) {
		potentialTargets.remove(entity);
		if (!armies[current].isAi()) BattleFieldPanel.repaintBorder(entity);
	}

	public void clearPotentialActors() {
		BattleFieldPanel.repaintEntitiesBorders(potentialActors);
		potentialActors.clear();
	}

	public void addPotentialActor(Entity entity) {
		potentialActors.add(entity);
		if (!armies[current].isAi()) BattleFieldPanel.repaintBorder(entity);
	}

	public void removePotentialActor(Entity entity) {
		potentialActors.remove(entity);
		if (!armies[current].isAi()) BattleFieldPanel.repaintBorder(entity);
	}

	/**
	 * True when every handled army holds its phase token, and also true when no army is handled.
	 */
	public boolean allHandledArmiesDone() {
		for (int i=0;i<armies.length;++i)
			if (armies[i].isHandled()&&!Battle.getLoop().getPhaseTokens()[i])
				return false;

		return true;
	}

	public void addActorAndTarget(Entity actor, Entity target) {
		// Locally the pair is appended at once. In network mode a message with both ids joined by
		// '#' is sent and the call waits, and nothing is appended here.
		if (!FB.isNet())
			doAddActorAndTarget(actor,target);
		else
			Client.getInstance().sendAndWait("ACTORNTARGET"+actor.getId()+"#"+target.getId());
	}
	
	public void doAddActorAndTarget(Entity actor, Entity target) {
		actors.add(actor);
		targets.add(target);				
	}
}
