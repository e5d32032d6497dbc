package fb.phases;

import fb.army.entities.Entity;
import fb.artificialintelligence.TargetFinder;
import fb.battlefield.BattleFieldPanel;
import fb.gui.frames.BattleFrame;
import fb.main.Battle;
import fb.main.FB;
import fb.util.DX;
import fb.util.NetworkDX;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Iterator;
import java.util.List;

public class DeploymentPhase extends BinaryPhase
{
	private static final String name = "deploymentphase";
	private static final int iconNumber = 2;
	private Area deployArea = new Area();
	private int destX;
	private int destY;
	
	public DeploymentPhase()
	{
		super();
		setWithPhasePanel(false);
	}
	
	public String getName()
	{
		return name;
	}

	public int getIconNumber()
	{
		return iconNumber;
	}
	
	public void setDestination(int x, int y)
	{
		int oldDestX = destX;
		int oldDestY = destY;
		destX = x;
		destY = y;
		if(getActor() != null && (oldDestX != x || oldDestY != y))
		{
			BattleFieldPanel.refreshIt(getActor().getDeploymentBounds(oldDestX, oldDestY));
			BattleFieldPanel.refreshIt(getActor().getDeploymentBounds(destX, destY));
		}
	}
	
	public void setActor(Entity actor)
	{
		Entity oldActor = getActor();
		if(oldActor != null)
		{
			BattleFieldPanel.refreshIt(oldActor.getDeploymentBounds(destX, destY));
		}
		super.setActor(actor);
		if(actor != null)
		{
			BattleFieldPanel.refreshIt(actor.getDeploymentBounds(destX, destY));
		}
	}
	

	
	/**
	 * Changes to the next army in line, skipping armies that already have a token.
	 * If the previous army was the last army, goes back to the 0 index.
	 * When the phase is finished, no army is set as the current one.
	 */
	public void changeArmy()
	{
		int index = current + 1;
		if(index == armies.length)
		{
			index = 0;
		}

		while(Battle.getLoop().getPhaseTokens()[index] && !finished())
		{
			index++;
			if(index == armies.length)
			{
				index = 0;
			}
		}
		current = index;
		if(!finished())
		{
			Battle.getInstance().setArmy(armies[current]);
		}
		else
		{
			Battle.getInstance().setArmy(null);
		}
	}
	
	
	public void initCurrent()
	{
		if(FB.isNet())
		{
			current = NetworkDX.roll(armies.length) - 1;
		}
		else
		{
			current = DX.roll(armies.length) - 1;
		}
		Battle.getInstance().setArmy(armies[current]);
	}

	
	
	/**
	 * Sets the current army to the next army.
	 * Initializes actor selection for that army unless the phase is finished.
	 */
	public void nextArmy()
	{
		changeArmy();
		if(!finished())
		{
			initActorSelection();
		}
	}
	
	/**
	 * If the current army is handled locally:
	 * - if it is an AI army or auto-deploy is on, its token is set and the next army takes its turn
	 * - otherwise the player's input is handled
	 * For an army that is not handled locally wait for its action (tokens) without displaying anything.
	 */
	public void nextStep()
	{
		if(armies[current].isHandled())
		{
			if(armies[current].isAi() || Battle.getInstance().isAutoDeploy())
			{
				setToken(current);
				if(!finished())
				{
					nextArmy();
				}
			}
			else
			{
				handlePlayer();
			}	
		}
		else
		{
			setActor(null);
			waitNetAction();
		}
	}

	public void handlePlayerAction()
	{
		if(getActor().canDeployTo(clickedPoint.x, clickedPoint.y, deployArea))
		{
			action();
			initActorSelection();
		}
	}
	
	
	/**
	 * If the player clicked on the map, deploys the actor there if possible, then inits actor selection.
	 * If the player clicked outside of the map, sets the token for the current army and moves to the next army.
	 */
	public void playerPerformedAction()
	{
		setWaitCursor();
		BattleFrame.getInstance().getNextPhaseButton().setEnabled(false);
		if(clickedPoint == null)
		{
			setToken(current);
			if(!finished())
			{
				nextArmy();
			}
		}
		else
		{
			handlePlayerAction();
		}
	}

	public void handlePlayer()
	{
		if(clickedPoint == null)
		{
			setToken(current);
			if(!finished())
			{
				nextArmy();
			}
		}
		else if(isActorSelection())
		{
			if(getPotentialActors().size() > 0)
			{
				setActor((Entity)getPotentialActors().get(0));
				BattleFrame.getInstance().displayEntityCharacteristics(getActor());

				List<Rectangle> list = Battle.getInstance().getRectangles(armies[current]);
				if(FB.getInstance().isDebug())
				{
					list.add(Battle.getInstance().getInterior());
				}
				double orientation = getInitialAngle(list.get(0), Battle.getInstance().getEnnemyRectangles(armies[current]));
				getActor().rotate(orientation);
				
				Iterator<Rectangle> iter = list.iterator();
				Area oldDeployArea = deployArea;
				deployArea = new Area();
				while(iter.hasNext())
				{
					deployArea.add(new Area(iter.next()));
				}
				deployArea.subtract(getActor().getMovementObstacles());
				BattleFieldPanel.refreshIt(oldDeployArea.getBounds());
				BattleFieldPanel.refreshIt(deployArea.getBounds());
				setActorselection(false);
			}
			else
			{
				if(!finished())
				{
					nextArmy();
				}
			}
		}
		else
		{
			waitForPlayerAction();
		}
	}
	
	protected void waitForPlayerAction()
	{
		BattleFrame.getInstance().getNextPhaseButton().setEnabled(true);
		if(isActorSelection())
		{
			setDefaultCursor();
		}
		else
		{
			setTargetCursor();
		}
		waitingForPlayerAction = true;
	}


	public TargetFinder getTargetFinder()
	{
		return null;
	}
	
	/**
	 * Collects the undeployed entities of the current army as potential actors and starts actor selection.
	 * If there are none, sets the token for the current army and moves to the next army.
	 * Otherwise sets the clicked point to an empty point.
	 */
	public void calculatePotentialActors()
	{
		clearPotentialActors();
		for(int i = 0; i < armies[current].getActiveEntities().size(); i++)
		{
			Entity actor = (Entity)armies[current].getActiveEntities().get(i);
			if(isActor(actor))
			{
				addPotentialActor(actor);
			}
		}
		setActorselection(true);
		if(getPotentialActors().size() == 0)
		{
			setToken(current);
			if(!finished())
			{
				nextArmy();
			}
		}
		else
		{
			clickedPoint = new Point();
		}
	}

	
	public boolean isTarget(Entity actor, Entity possibleTarget)
	{
		return false;
	}

	public boolean isTarget(Entity possibleTarget)
	{
		return false;
	}

	
	/**
	 * The actor for deployment is any unit that has not been deployed yet.
	 */
	public boolean isActor(Entity possibleActor)
	{
		return !possibleActor.isDeployed();
	}

	public void action()
	{
		getActor().deployTo(clickedPoint.x, clickedPoint.y);
	}
	
	public void calculateResults()
	{
		setActor(null);
		Battle.getInstance().deployArmies();
		BattleFieldPanel.refreshIt(deployArea.getBounds());
	}
	
	public static double getInitialAngle(Rectangle selectedArmyRec, List<Rectangle> ennemyRecs)
	{
		int minDistance = Integer.MAX_VALUE;
		double closestAngle = 0.0;
		final double pi2 = 2 * Math.PI;
		for(int i = 0; i < ennemyRecs.size(); i++)
		{
			Rectangle rec = ennemyRecs.get(i);
			double xDistance = (rec.getCenterX() - selectedArmyRec.getCenterX());
			double yDistance = (rec.getCenterY() - selectedArmyRec.getCenterY());
			int distance = (int)Math.sqrt(xDistance * xDistance + yDistance * yDistance);
			if(distance < minDistance)
			{
				minDistance = distance;
				closestAngle = (-Math.atan2(yDistance, xDistance) - Math.PI/2) % pi2;
			}
		}
		
		// snap the angle to the nearest quarter turn
		if(closestAngle < -5.8905)
		{
			return 0.0;
		}
		else if(closestAngle < -4.3197)
		{
			return Math.PI/2;
		}
		else if(closestAngle < -2.7489)
		{
			return Math.PI;
		}
		else if(closestAngle < -1.1781)
		{
			return 3*Math.PI/2;
		}
		else if(closestAngle < 0.3927)
		{
			return 0.0;
		}
		else if(closestAngle < 1.9635)
		{
			return Math.PI/2;
		}
		else if(closestAngle < 3.5343)
		{
			return Math.PI;
		}
		else if(closestAngle < 5.1051)
		{
			return 3*Math.PI/2;
		}
		else 
		{
			return 0.0;
		}
	}
	
	public Area getDeployArea()
	{
		return deployArea;
	}
}
