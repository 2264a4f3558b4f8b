package com.evtenia.escapefromsasgris;

import android.graphics.PointF;
import android.graphics.Rect;

import com.evtenia.escapefromsasgris.listener.TextListener;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EntityUpdater 
{
	private ItemPlacer collisionChecker;
	private TextListener listener;
	private List entities;
	private ItemFactory entityFactory;
	private float upSlowFactor = 0.6f, downSlowFactor = 0.6f;
	private long elapsedTime = 0, startTime = 0;	
	private int screenWidth = 0, screenHeight = 0, scrollOffset = 0;
	private int orbitAngle = 0;
	private PersonSprite player; // The currently controlled player sprite
	private Sprite cachedWheel = null; // Cached reference to the water mill wheel (1110)
	private float spawnY = 0; // The y coord the key is sent back to when the chandelier reaches it
	
	private float percentOfElapsed(float val)
	{
		// Scales a per-100 ms value by elapsed time: a value of 5 with elapsedTime 200 gives 10.
		return (val / 100 * elapsedTime);
	}

	public EntityUpdater(ItemPlacer itemPlacer)
    {
        collisionChecker = itemPlacer;
    }

	private float getHorizontalStep() 
    {
		// A screen 800 wide gives 216.
		return screenWidth * 0.27f;    	
    }
	
	private float getVerticalStep() 
    {
		// A screen 480 high gives 321.6.
		return screenHeight * 0.67f;    	
    }

	/**
	 * Creates a comparator that orders Sprites by zOrder, then by x position
	 */
	private Comparator createComparator()
	{
		return new ItemOrderComparator(this);
	}
    
	/**
	 * Sets the starting time of a game based on the current time.
	 */
    public void markStartTime()
    {
        startTime = System.currentTimeMillis();
    }
    
    /**
	 * Updates the elapsed time of the required updates based on the start time and the current time.  
     * This should be called every frame to ensure animations and movements are played properly on different devices.
	 */
    public void updateElapsed()
    {
    	// Measured from the last markStartTime call.
    	elapsedTime = System.currentTimeMillis() - startTime;
    }
    
	/**
	 * Set the y coordinate the key is sent back to when the chandelier reaches it
	 */
	public void setSpawnY(float y) 
	{
		spawnY = y;
	}
	
	/**
	 * Set the scrollOffset and read the screen size.
	 */
	public void setScrollOffset(int scrollOffset) 
	{
		this.scrollOffset = scrollOffset;
        // Screen size is read here, so the step sizes are only meaningful after this call.
        screenWidth = collisionChecker.getScreenWidth();
        screenHeight = collisionChecker.getScreenHeight();
	}
	
	/**
	 * Set the entityFactory depending on the level
	 */
	public void setEntityFactory(ItemFactory itemFactory) 
	{
		entityFactory = itemFactory;
	}
	
	/**
	 * Set the listener that receives text messages.
	 */
	public void setListener(TextListener listener) 
	{
		this.listener = listener;
	}
	
	
	/**
	 * Sort a list of Sprites by zOrder, then by x position.
	 * 
	 * @param list The list to sort
	 */
	public void sortEntities(List list)
	{
		// Lower zOrder first; Collections.sort is stable, so equal zOrder and x keep their order.
		Collections.sort(list, createComparator());
		
		// clear cached items
		cachedWheel = null;
	}

	/**
	 * Updates the specified list of Sprite objects that describe animations or movements.
	 * 
	 * @param items The list to update
	 */
	public void updateAll(List items)
	{
		entities = items;
		Sprite sprite;
						
		if (entities != null)
		{			
			// The player is looked up once and kept; later list changes do not refresh it.
			if (player == null) // Find the player item
				player = findPlayer();
			
			// Walks from the end so removing the current sprite never shifts one not yet visited;
			// sprites appended during the pass sit above the index and are first updated on the
			// next call.
			int index = entities.size() - 1;

			while (index >= 0)
			{
				sprite = null;

				// Retrieve next element in current collection
				try
				{
					// A failed lookup leaves sprite null, so that slot is skipped instead of
					// ending the pass.
					sprite = (Sprite)entities.get(index);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if (sprite != null)
				{
					updateEntity(sprite);
			
					// If end of animation is reached, remove item
					if (sprite.expired)
					{
						entities.remove(sprite);
	
						// no longer needed
						entityFactory.prepareItem(sprite);
					}
				}
				
				index--;
			}
		}
	}
	
	/**
	 * Get the index of the player in the specified list of Sprite objects.
	 * 
	 * @param items The collection to check for the player
	 */
	public int indexOfPlayer(List items)
	{
		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				Sprite item = (Sprite)items.get(i);
				// The first sprite marked isPlayer wins.
				if (item.isPlayer) 
					return i;
			}
		}
		
		return -1;
	} 
	
	/**
	 * Find and return the player in the saved list of entities.
	 */
	public PersonSprite findPlayer()
	{
		PersonSprite playerItem = null;
		
		if (entities != null)
		{
			int i = indexOfPlayer(entities);
			if (i >= 0 && i < entities.size())
			{
				playerItem = (PersonSprite)entities.get(i);
		        player = playerItem;
			}
	     }
			        
	    return playerItem;   
	}

	/*
	 * Updates the given sprite, determining its type and calling other functions
	 * for specific behavior.
	 */
	private void updateEntity(Sprite entity)
	{
		if (entity != null)
		{		
			// Drift runs for every entity before its type-specific update, using the target and
			// velocity left from the previous update.
			applyDrift(entity);
			
			Class cls = entity.getClass();

			// Only PersonSprite and its direct subclasses count as players; deeper subclasses fall
			// through to the checks below.
			if(cls.getSuperclass().equals(PersonSprite.class) || cls.equals(PersonSprite.class))
			{
				updatePlayer(entity);
			}
			else
			{
				// The first matching check wins, so a sprite passing several is handled only by
				// the earliest.
				if (entityFactory.isDoor(entity)) 
			    {
			    	updateOrbiting(entity);
			    }  
			    else if (entityFactory.isNut(entity))
			    {
			    	updateNut(entity);
			    }   
			    else if (entityFactory.isCannonBall(entity)) 
			    { 
			    	updateCannonBall(entity);
			    }
			    else if (entity.isDelayOver())
			    {
			    	updateByType(entity);
			    }	    
			}
		}
	}
	
	private void updatePlayer(Sprite entity)
	{
       	// Clamping runs first, so snapBelow works on the clamped position.
       	collisionChecker.clampToScreen(entity); 
       	collisionChecker.snapBelow(entity, entities);
       	
		if (entity.moving)
			updateRotation(entity);
       	
		if (hasReachedTargetX(entity))
    	{
    		PointF oldTarget = null;
    		
    		// The old target is copied before target is cleared so notifyPosition still gets where
    		// the sprite was heading.
    		if (entity.target != null)
    			oldTarget = new PointF(entity.target.x, entity.target.y);
    		
    		entity.targetVelocityX = 0;	
			entity.targetVelocityY = 0;	
    		
            entity.target = null;	
    		
            entity.notifyPosition(oldTarget);
    	}
	}

	/**
	 * Moves an entity around its parent entity
	 */
    private void updateOrbiting(Sprite entity)
    {
    	if (entity.moving)
			updateRotation(entity);

    	if (hasReachedTargetX(entity))
    	{
    		PointF oldTarget = null;		    	
    			
    		if (entity.target != null)
    			oldTarget = new PointF(entity.target.x, entity.target.y);
    				
    		entity.targetVelocityX = 0;	
    		entity.targetVelocityY = 0;	
    			
    		entity.target = null;	
    			
    		entity.notifyPosition(oldTarget);
    	}
    	else if (entity.target == null && entity.parent != null)
		{
			// The radius is half the parent's smaller side; a 40 by 60 parent at (100, 200) with
			// orbitAngle 0 gives the target (100, 180).
			int radius = Math.min(entity.parent.width, entity.parent.height) / 2;
			
			int newX = (int)(entity.parent.position.x - radius + Math.cos(Math.toRadians(orbitAngle)) * radius);
			int newY = (int)(entity.parent.position.y - radius + Math.sin(Math.toRadians(orbitAngle)) * radius);
			entity.setTarget(newX, newY);
			
			// orbitAngle is one field shared by every orbiting entity; it advances once per new
			// target and runs 0 to 360 before resetting.
			orbitAngle++;
			if (orbitAngle > 360) orbitAngle = 0;
		}
    }

    /*
     * Updates the location of an entity depending on its type and current progress.
     */
	private void updateByType(Sprite entity)
	{
    	if (entity.moving)
			updateRotation(entity);
    	
    	float step = getHorizontalStep();
        float verticalStep = getVerticalStep();
    	
    	boolean finished = false;
    	switch (entity.id)
    	{
	        case 2215:
	        case 2306:
	        {
	        	updateCannon(entity);
	        	break;
	        }
    		case 1106:
    		{
    			Sprite buffet = entityFactory.findItemById(entities, 1105);
    			ToggleDoorSprite trigger = (ToggleDoorSprite)entityFactory.findItemById(entities, 1103);
    			
    			if (entity.target == null)
        		{	
    				entity.setTarget(buffet.position.x, buffet.position.y);
        		}
    			else
    			{
		    		// Ping-pongs: on reaching a target at or right of buffet 1105 it heads two
		    		// trigger widths right of trigger 1103 and 0.8 of its height above; on
		    		// reaching a target left of the buffet it heads to 1.2 buffet heights above it.
		    		if (entity.target.x >= buffet.position.x)  
					{
						if (entity.position.x >= entity.target.x)
							entity.setTarget(trigger.position.x + trigger.width * 2, trigger.position.y - trigger.height * 0.8f);
					}
	    			else
					{
	    				if (entity.position.x <= entity.target.x)
		    				entity.setTarget(buffet.position.x, buffet.position.y - buffet.height * 1.2f);
					}
	    		}
    			break;
    		}
    		case 213:
    		case 2018: // DarkKey
    		{
    			finished = hasReachedTargetY(entity);
    			break;
    		}
    		case 824:
    		{
    			// Frame duration follows the player's facing while it moves
    			if (player != null && player.target != null && player.facingLeft)
    				entity.setFrameDuration(900);
    			else
    				entity.setFrameDuration(0);
    			break;
    		}
	        case 1110: // Water mill wheel
    		{
    			// The counter only advances after more than 3000 ms idle.
    			if (entity.getIdleTime() > 3000)
		    	{
		    		int frameDuration = entity.getFrameDuration();
		    	
		    		if (frameDuration > 0)
		    		{
		    			// The counter grows by 1% per update, at least 1: 250 becomes 252 and 50
		    			// becomes 51. Reaching 1000 wraps it to 0, and a counter at 0 is never
		    			// advanced here.
		    			int delta = (int)(frameDuration / 100.0f);
		    			if (delta < 1) delta = 1;
		    			
		    			frameDuration += delta; 
		    			if (frameDuration >= 1000) frameDuration = 0;
		    			
		    			entity.setFrameDuration(frameDuration);
		    		}
		    	}

    			break;
    		}
    		case 2017:
    		{
        		finished = false;
		    	
		    	// Turn around at either end of the path
		    	if (entity.target.x <= step)
		    	{
		    		if (entity.position.x <= entity.target.x)
		    		{
		    			entity.setTarget(screenWidth * 1.7f, entity.target.y);
		    		}
		    	}
		    	else if (entity.position.x >= entity.target.x)
		    	{
		    		entity.setTarget(step, entity.target.y);
		    	}
		    	
			    // Item 2009 being clickable decides whether the bat can be eaten.
			    boolean alive = entityFactory.findItemById(entities, 2009).clickable;
		
			    if (alive)
			    {
					Sprite chandelier = entityFactory.findItemById(entities, 2005);
					if (collisionChecker.isInsideHorizontally(entity, chandelier))
					{
			    		chandelier.speed = 4.0f;
			    		chandelier.setFrameDuration(100);
			    		
		    			entity.expired = true;
		    			
		    			if (listener != null)
		    				listener.onText(entityFactory.getStringById(R.string.eatbat));
			    			
						Sprite darkKey;
	
						// The dark key spawns at the chandelier, raised by 1.7 of its own height,
						// and starts selected.
						darkKey = entityFactory.createDarkKey(new PointF(chandelier.position.x, chandelier.position.y), 2018);
		    			darkKey.position.y -= darkKey.height * 1.7f;
		    		     
		    			darkKey.selected = true;
   			
		    			entities.add(darkKey);
					}
			    }
		    	
    			break;
    		}  
    		case 1111:
    		{				
    			finished = false;
		    	
		    	ToggleDoorSprite trigger = (ToggleDoorSprite)entityFactory.findItemById(entities, 1103);
		    	
		    	// Patrols between step and 1.7 screen widths at verticalStep.
		    	if (entity.target.x <= step)
		    	{
		    		if (entity.position.x <= entity.target.x)
		    		{
		    			entity.setTarget(screenWidth * 1.7f, verticalStep);
		    		}
		    	}
		    	else
		    	{
		    		// The trigger check runs only on the rightward leg, before the turn point.
		    		if (entity.position.x >= entity.target.x)
		    		{		    			
			    		entity.setTarget(step, verticalStep);
		    		}
		    		else
		    		{
		    			// Opens the trigger when it overlaps while faster than its default speed.
		    			boolean angry = (entity.speed > entity.defaultSpeed);
		    			if (angry)
		    			{
		    				if (collisionChecker.overlaps(entity, trigger))
		    				{
		    					trigger.open = true;
		    					entity.expired = true;
		    				}
		    			}
		    		}		    		
		    	}
		    				    		
    			break;
    		}    		
    		case 2005: // Chandelier
    		{
		    	finished = false;
		    	
		    	entity.targetAngle = 1;
    			entity.maxTurnPerFrame = 3;
    			
	    		// The key is sent back only while scaleX is at least 3.
	    		if (entity.scaleX >= 3)
	    		{
		    		Sprite keyEntity = entityFactory.findItemById(entities, 2018);
		    		if (keyEntity != null)
		    		{
		    			if (collisionChecker.overlaps(entity, keyEntity))
		    			{
		    				// Send the key back
		    				keyEntity.setTarget(entity.position.x, spawnY);
		    				keyEntity.speed = 50.0f;
		    				keyEntity.selected = false;	    			
		    			}
		    		}	
	    		}
    			
	    		// Speed drops by 1 every update; once at or below 0, targetAngle and
	    		// maxTurnPerFrame are reset on each update.
	    		entity.speed -= 1;
				if (entity.speed <= 0)
				{
					entity.targetAngle = 0;
	    			entity.maxTurnPerFrame = 0;
				}

    			break;
    		}
    		default:
    			finished = hasReachedTargetX(entity);
    	}
    	
    	if (finished)
    	{
    		// The old target is copied before target is cleared so notifyPosition still receives
    		// it.
    		PointF oldTarget = null;
			
			if (entity.target != null)
				oldTarget = new PointF(entity.target.x, entity.target.y);
	
			entity.targetVelocityX = 0;
			entity.targetVelocityY = 0;
	
			entity.target = null;
	
			entity.notifyPosition(oldTarget);	
    	}
	}

	/*
	 * Updates the location of an entity if it has a target.
	 */
	private void updateCannon(Sprite entity)
	{
	    if (entity.target != null)
		{
	    	switch ((int)entity.scaleX)
	    	{
	    		case 1:
	    		case 2:
					// On reaching a target at or left of 0, stage becomes 2 and heads to 1.2
					// screen widths; speed decays by 0.1 per update on that leg and is zeroed on
					// arrival.
					if (entity.target.x <= 0)
			    	{
			    		if (entity.position.x <= entity.target.x)
			    		{
			    			entity.scaleX = 2;
			    			entity.setTarget(screenWidth * 1.2f, entity.position.y);			    			
			    		}
			    	}
	    			else if (entity.target.x >= screenWidth * 1.2f)
	    			{
	    				entity.speed -= 0.1f;
	    				if (entity.position.x >= entity.target.x)
	    				{
	    					entity.speed = 0;
	    				}
	    			}
	    			break;
	    		case 5:
	    			// Stages 5 and 3 end once the sprite's centre reaches target x; stage 5 also
	    			// opens door 2303.
	    			if (entity.position.x + entity.width / 2 >= entity.target.x)
					{
						entity.expired = true;
						DoorSprite trigger = (DoorSprite)entityFactory.findItemById(entities, 2303);
						trigger.open = true;
					}
					break;
	    		case 3:
	    			if (entity.position.x + entity.width / 2 >= entity.target.x)
						entity.expired = true;
					break;
	    	}
		}
	}
	
	/* 
	 * A fired nut hits the squirrel or the bear it collides with, otherwise it heads for the wheel. 
	 */
	private void updateNut(Sprite entity)
	{
		if (entity.moving)
			updateRotation(entity);
	
     	if (resetIfOutOfBounds(entity))
		{
			entity.expired = true;
		}
		else 
		{
			// Find collision, if any
	    	int hitIndex = collisionChecker.findOverlapping(entities, entity, true, 0);
	    
	    	if (hitIndex >= 0)
			{		
	    		Sprite targetEntity = (Sprite)entities.get(hitIndex);
	    		
	    		if (entityFactory.isSquirrel(targetEntity))
	    		{
	    			entity.expired = true;
	    			// defaultSpeed is read before scaleItem and written back to both fields
	    			// after, so scaling leaves the squirrel's speed as it was.
	    			float originalSpeed = targetEntity.defaultSpeed;
	    			
		    		entityFactory.scaleItem(targetEntity, 1.2f);
		    		
		    		targetEntity.speed = originalSpeed;
		    		targetEntity.defaultSpeed = originalSpeed;
		    		
		    		// Each hit lowers the remaining hit count
		    		targetEntity.scaleX -= 1;
		    		
		    		if (entityFactory.isUnlocked())
		    		{
		    			targetEntity.scaleX -= 1;
		    			targetEntity.scaleX -= 1;
		    		}
		    		
		    		if (targetEntity.scaleX <= 0)
		    		{
		    			targetEntity.expired = true;
		    					    			
		    			Sprite bearEntity = entityFactory.createBear(new PointF(targetEntity.position.x, targetEntity.position.y), 1111);
		    			bearEntity.setTarget(getHorizontalStep(), getVerticalStep());
		    			
		    			// The bear takes the squirrel's slot and heads for the left turn point of
		    			// its own patrol.
		    			entities.add(hitIndex, bearEntity);
		    		}
		    		
		    		// Returning skips the wheel targeting for this update.
		    		return;
	    		}
	    		else if (entityFactory.isBear(targetEntity))
	    		{
	    			entity.expired = true;
	    			// A bear hit also ends the nut, but unlike a squirrel hit the wheel
	    			// targeting below still runs.
	    			targetEntity.speed *= 3;
	    		}	    		
			}
	    	
	    	if (hasReachedTargetX(entity))
	    	{
		    	// Find the wheel item if needed
	    		if (cachedWheel == null)
	    			cachedWheel = entityFactory.findItemById(entities, 1110);
		    	
		    	Sprite wheel = cachedWheel;
				int frameDuration = wheel.getFrameDuration(); 
				
				if (frameDuration > 0)
				{			
	    	    	// A counter of 1 to 99 sends the nut to the fixed point (34, 50), 100 and
	    	    	// above to the wheel's x at y 0; a counter of 0 leaves the target unchanged.
	    	    	if (frameDuration < 100)
	    	    	{
	    	    		entity.setTarget(34, 50);
	    	    	}
	    	    	else
	    	    	{
	    				entity.setTarget(wheel.position.x, 0);
	    	    	}
	    		}
	    	}
		}
	}

    /*
     * Opens the matching door when the entity reaches it, depending on its stage in scaleX. 
     */
	private void updateCannonBall(Sprite entity)
	{
		if (entity.moving) 
			updateRotation(entity);
     	
		Sprite targetEntity = null;
    	boolean madeContact = false;
    	int hitIndex = -1;
    	
    	// Stage 5 counts contact by overlapping 2304 or being left of it; stage 3 opens 2206 and
    	// ends 2207 at once; stage 1 counts leaving the bounds or overlapping 2203.
    	switch ((int)entity.scaleX)
	    {
	    	case 5:
	    		hitIndex = collisionChecker.findOverlapping(entities, entity, false, 0);

			    if (hitIndex >= 0)
			    {
		    		targetEntity = (Sprite)entities.get(hitIndex);
		    		if (targetEntity.id == 2304)
		    			madeContact = true;
				}
			    
			    Sprite blocker = entityFactory.findItemById(entities, 2304);
				
	    		if (entity.position.x < blocker.position.x)
	    		{
	    			targetEntity = blocker;
	    			madeContact = true;
	    		}
	    		
	    		break;
	    	
	    	case 3:
	    		hitIndex = collisionChecker.findOverlapping(entities, entity, false, 0);

			    if (hitIndex >= 0)
			    {
		    		targetEntity = (Sprite)entities.get(hitIndex);
		    		if (targetEntity.id == 2206)
		    		{
		    			((DoorSprite)targetEntity).open = true;

		    			targetEntity = entityFactory.findItemById(entities, 2207);
		    			targetEntity.expired = true;
		    			
		    			entity.expired = true;
		    		}
				}
	    		
	    		break;
	    	case 1:
	    		// Leaving the bounds counts as reaching door 2203.
	    		if (resetIfOutOfBounds(entity))
	    		{
	    			targetEntity = entityFactory.findItemById(entities, 2203);
	    			madeContact = true;
	    		}
	    		else
	    		{
	    			hitIndex = collisionChecker.findOverlapping(entities, entity, false, 0);
	
					if (hitIndex >= 0)
					{
						targetEntity = (Sprite)entities.get(hitIndex);
						if (targetEntity.id == 2203)
				    		madeContact = true;
					}
	    		}
	    		
	    		break;
	    }

		if (madeContact)
		{
			((DoorSprite)targetEntity).open = true;
			entity.expired = true;
		}
	}

	/*
	 * Updates the rotation of a sprite based on its location and target.
	 */
    private void updateRotation(Sprite item)
    {
        float angle = (float)(-1 * collisionChecker.calculateAngle(item.position, item.target));
            
        // A heading that truncates to 0, anything strictly between -1 and 1, is stored as -360, so
        // targetAngle is never 0 after this.
        item.targetAngle = ((int)angle == 0) ? -360 : angle;
        	
        if (item.targetAngle > item.currentAngle)
            item.flipped = true;
        else
            item.flipped = false;
            
        // Check which part of circle it is
        if (Math.abs(item.targetAngle - item.currentAngle) > 180)
            item.flipped = !item.flipped;  
            
        updateVelocity(item); 
        // Clearing moving means heading and velocity are recomputed only after something sets
        // moving again.
        item.moving = false;
    }
   
    /*
     * Moves the position by the stored velocity scaled by the elapsed time
     */
    private void applyDrift(Sprite entity)
    {
    	if (entity.isDelayOver())
    	{
        	if (entity.target != null)
        	{
	            // anchor keeps the position from before this move; origin is set once, at the first
	            // move with a target, and then kept.
	            entity.anchor.x = entity.position.x;
	            entity.anchor.y = entity.position.y;
	            
	            if (entity.origin == null) 
	            	entity.origin = new PointF(entity.position.x, entity.position.y);
	            
	            // Headings in the two 90-degree bands centred on -90 and -270 are slowed by
	            // upSlowFactor or downSlowFactor, 0.6 by default; velocityX 10 with elapsedTime 50
	            // gives 5, reduced to 3.
	            if (entity.targetAngle < -45 && entity.targetAngle > -135)
	            {
	            	entity.position.x += percentOfElapsed(entity.velocityX) * upSlowFactor;	
	                entity.position.y += percentOfElapsed(entity.velocityY) * upSlowFactor;	
	            }
	            else if (entity.targetAngle < -225 && entity.targetAngle > -315)
	            {
	            	entity.position.x += percentOfElapsed(entity.velocityX) * downSlowFactor;	
	                entity.position.y += percentOfElapsed(entity.velocityY) * downSlowFactor;	
	            }
	            else
	            {            	
	            	entity.position.x += percentOfElapsed(entity.velocityX);	
	                entity.position.y += percentOfElapsed(entity.velocityY);	
	            }
	        }
		}
    }

    /*
     * Updates the target velocity towards the target from the speed
     */
    private void updateVelocity(Sprite sprite)
    {
    	if (sprite.target != null && sprite.position != null)
    	{
    		// Speed 5 with the target 3 right and 4 down gives distance 5 and target
    		// velocity (3, 4).
    		float distance = (float)Math.sqrt(Math.pow(Math.abs(sprite.target.x - sprite.position.x), 2) + Math.pow(Math.abs(sprite.target.y - sprite.position.y), 2));
    		
    		// At zero distance the previous target velocity is kept, avoiding a division by zero.
    		if (distance != 0)
    		{
    			float vx = sprite.speed * ((sprite.target.x - sprite.position.x) / distance);
    			float vy = sprite.speed * ((sprite.target.y - sprite.position.y) / distance);

    			sprite.targetVelocityX = vx;
    			sprite.targetVelocityY = vy;
    		}
    	}
    }
    
    /*
     * Reset sprite if it move completely off-screen
     */
    private boolean resetIfOutOfBounds(Sprite entity)
    {
    	boolean outOfBounds = false;
    	if (entity.position != null) 
        {
    		// Out of bounds means more than one width past the left edge, more than one width past
    		// scrollOffset plus screenWidth, more than two heights above the top, or more than one
    		// height below the bottom.
    		if (entity.position.x < -entity.width
        		|| entity.position.x - scrollOffset > screenWidth + entity.width
        		|| entity.position.y < -(entity.height * 2)
        		|| entity.position.y > screenHeight + entity.height)
    		{
    			// Parks the sprite one screen size up and left of the origin.
    			entity.position.x = -screenWidth;
        		entity.position.y = -screenHeight;
    			outOfBounds = true;
    		}
        }
        
        return outOfBounds;
    }
	
    /*
     * Find whether an item has reached its target x depending on the direction
     * its going.
     */
	public boolean hasReachedTargetX(Sprite entity)
	{
		boolean reachedX = false;
		
		if (entity.target != null)
		{
			if (entity.facingLeft)
			{
				// Reached means passed target x in the facing direction, or bounds spanning target
				// x; a null target is never reached.
				if (entity.position.x <= entity.target.x)
					reachedX = true;
			}
			else
			{
				if (entity.position.x >= entity.target.x)
					reachedX = true;
			}
			
			if (!reachedX)
			{
				Rect rect = entity.getBounds();
				
				if (rect.left <= entity.target.x && rect.right >= entity.target.x)
					reachedX = true;
			}
		}
		
		return reachedX;
	}

	/*
	 * Find whether an item has reached its target y depending on the direction
	 * its going.
	 */
	public boolean hasReachedTargetY(Sprite entity)
	{
		boolean reachedY = false;
				
		if (entity.target != null)
		{
			if (entity.facingLeft)
			{
				if (entity.position.y <= entity.target.y)
					reachedY = true;
			}
			else
			{
				if (entity.position.y >= entity.target.y)
					reachedY = true;
			}
			
			if (!reachedY)
			{
				Rect rect = entity.getBounds();
				
				if (rect.top <= entity.target.y && rect.bottom >= entity.target.y)
					reachedY = true;
			}
		}
		
		return reachedY;
	}

	// ---------------- Entity Type Checks ----------------
	
	public boolean isToggleDoor(Sprite entity)
	{
		return entity.getClass().equals(ToggleDoorSprite.class) || entity.equals(ToggleDoorSprite.class);
	}
	
	public boolean isPlainDoorSprite(Sprite entity)
	{
		return entity.getClass().equals(DoorSprite.class)  || entity.equals(DoorSprite.class);
	}
	public boolean isOpenToggleDoor(Sprite entity)
	{
		return (isToggleDoor(entity) && ((ToggleDoorSprite)entity).open);
	}

	public boolean isNotClosedPlainDoor(Sprite entity)
	{
		// Anything not exactly a DoorSprite passes; the cast runs only for a DoorSprite.
		return (!isPlainDoorSprite(entity) || ((DoorSprite)entity).open);
	}
	
	public boolean isPaintingEntity(Sprite entity)
	{
		return entity.name.startsWith("Painting");
	}	
}
