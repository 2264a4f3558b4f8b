/*
 * Builds each game stage by filling a shared sprite list. loadStage first strips every sprite
 * whose isPlayer is false, then switches on a room id to one populate method. Each populate method
 * asks the ItemFactory for its sprites, placing each at a layout point multiplied by scaleX and
 * scaleY. Doors are cast to ToggleDoorSprite and given a destinationRoom, which is itself an id
 * loadStage accepts, so door values and case labels together form the map of links between stages.
 * Some methods also set open, wallSide, zOrder, clickable, selected, locked or loadLevel on a
 * sprite, before or after adding it. The scales and the factory are assigned only in the
 * constructor, so every loadStage call on one instance places sprites at the same scale.
 */
package com.evtenia.escapefromsasgris;

import android.graphics.PointF;

import com.evtenia.escapefromsasgris.enums.MouseButton;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;
import com.evtenia.libraries.graphics.BitmapUtils;

import java.util.List;

/**
 * Keeps no per-stage state. Each loadStage call rebuilds the list contents from the scales and the
 * factory alone, so loading the same id twice adds the same layout again after the clear.
 */
public class LevelBuilder {
	/**
	 * Both scales start at 1, but the constructor always overwrites them, so populate code never
	 * sees these defaults.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	/**
	 * Unscaled floor y for the doors at the left and right edges, and also for stage 8's side and
	 * locked doors. Middle doors use 232 and the big door 234, written out instead. Right-edge
	 * doors sit at x 455 in stages whose other sprites stay left of it, and at x 936 in the stages
	 * whose sprites reach farther.
	 */
	private int bottomY = 262;
	/**
	 * Source of every sprite. The populate methods only choose points, ids and flags for what it
	 * returns, and call prepareItem once, in stage 1.
	 */
	private ItemFactory objectFactory;

	/**
	 * scaleX and scaleY come from the host's layout scales, getLayoutScaleX() and
	 * getLayoutScaleY(). Every layout coordinate below is multiplied by them, so with scaleX 2 and
	 * scaleY 1.5 the left door at (24, 262) lands at (48, 393).
	 */
	public LevelBuilder(ItemPlacer host, ItemFactory objectFactory) {
		// The host is read only here for its two scales; no reference to it is kept.
		this.scaleX = host.getLayoutScaleX();
		this.scaleY = host.getLayoutScaleY();
		this.objectFactory = objectFactory;
	}

	/**
	 * Walks from the end so removing index i never shifts an element still to be checked; a
	 * forward loop with remove(i) would skip the element after each removal. Sprites with isPlayer
	 * true are kept across stage changes. An empty list ends the loop at once.
	 */
	private void removeInactive(List<Sprite> spriteList) {
		for(int i = spriteList.size()-1; i >= 0; i--) {
			Sprite sprite = spriteList.get(i);
			if(!sprite.isPlayer) {
				spriteList.remove(i);
			}
		}
	}

	/**
	 * Stage 1, id 10107. Like stage 10, its right door starts open while its left door is left as
	 * the factory made it. The right door sits at x 455.
	 */
	private void populateStage1(List<Sprite> spriteList) {
		Sprite doorLeft, weaponsRack, doorRight;
		// Each door's destinationRoom holds one of the ids loadStage switches on. By the case
		// labels it names the stage on the other side of that door: here 10142 is stage 22 and the
		// right door's 10109 is stage 2. Stage 22's right door holds 10107, which closes the chain
		// back to stage 1. Each cast throws ClassCastException unless the factory returns a
		// ToggleDoorSprite.
		doorLeft = objectFactory.createDoor2(new PointF(24 * scaleX, bottomY * scaleY), 302);
		((ToggleDoorSprite)doorLeft).destinationRoom = 10142;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createWeaponsRack(new PointF(140 * scaleX, 234 * scaleY), 301));
		weaponsRack = objectFactory.createWeaponsRack(new PointF(340 * scaleX, 234 * scaleY), 304);
		// Of the stage 1 sprites, only this weapons rack is passed to prepareItem, and it is
		// registered before it is added.
		objectFactory.prepareItem(weaponsRack);
		spriteList.add(weaponsRack);
		// Ids here are not added in numeric order (309 is added before 308), so list order follows
		// the add calls, not the ids.
		spriteList.add(objectFactory.createArmour(new PointF(236 * scaleX, 234 * scaleY), 305));
		spriteList.add(objectFactory.createGauntlet(new PointF(252 * scaleX, 172 * scaleY), 306));
		spriteList.add(objectFactory.createRustyAxe(new PointF(166 * scaleX, 174 * scaleY), 307));
		spriteList.add(objectFactory.createLace(new PointF(162 * scaleX, 159 * scaleY), 309));
		spriteList.add(objectFactory.createWhiteStaff(new PointF(355 * scaleX, 222 * scaleY), 308));
		doorRight = objectFactory.createRightDoor2(new PointF(455 * scaleX, bottomY * scaleY), 303);
		((ToggleDoorSprite)doorRight).open = true;
		((ToggleDoorSprite)doorRight).destinationRoom = 10109;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 2, id 10109, is also where unknown ids end up, through the default branch of
	 * loadStage. It spans out to a right door at x 936, which leads to 10111, stage 3. Neither of
	 * its doors sets open, so both keep whatever the factory gives them.
	 */
	private void populateStage2(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		spriteList.add(objectFactory.createDeer(new PointF(80 * scaleX, 135 * scaleY), 101));
		spriteList.add(objectFactory.createWhiteRhino(new PointF(170 * scaleX, 155 * scaleY), 106));
		spriteList.add(objectFactory.createRoebuck(new PointF(245 * scaleX, 142 * scaleY), 107));
		spriteList.add(objectFactory.createBuffalo(new PointF(305 * scaleX, 137 * scaleY), 111));
		spriteList.add(objectFactory.createDeer(new PointF(375 * scaleX, 142 * scaleY), 102));
		spriteList.add(objectFactory.createBass(new PointF(310 * scaleX, 175 * scaleY), 112));
		spriteList.add(objectFactory.createShark(new PointF(450 * scaleX, 160 * scaleY), 114));
		spriteList.add(objectFactory.createMonkey(new PointF(100 * scaleX, 175 * scaleY), 116));
		spriteList.add(objectFactory.createGiantSnake(new PointF(350 * scaleX, 65 * scaleY), 117));
		doorLeft = objectFactory.createDoor1(new PointF(24 * scaleX, bottomY * scaleY), 118);
		((ToggleDoorSprite)doorLeft).destinationRoom = 10107;
		spriteList.add(doorLeft);

		spriteList.add(objectFactory.createMoose(new PointF(540 * scaleX, 163 * scaleY), 109));
		// createMask takes an extra index, 0 to 3. The four masks form a 2 by 2 grid at x 628 and
		// 653 and y 138 and 163, with createMaskE near the middle above them at (639, 113).
		spriteList.add(objectFactory.createMask(new PointF(628 * scaleX, 138 * scaleY), 0, 119));
		spriteList.add(objectFactory.createMask(new PointF(653 * scaleX, 138 * scaleY), 1, 120));
		spriteList.add(objectFactory.createMask(new PointF(628 * scaleX, 163 * scaleY), 2, 121));
		spriteList.add(objectFactory.createMask(new PointF(653 * scaleX, 163 * scaleY), 3, 122));
		spriteList.add(objectFactory.createMaskE(new PointF(639 * scaleX, 113 * scaleY), 123));
		spriteList.add(objectFactory.createRoebuck(new PointF(740 * scaleX, 163 * scaleY), 110));
		spriteList.add(objectFactory.createTiger(new PointF(840 * scaleX, 173 * scaleY), 124));
		spriteList.add(objectFactory.createRoebuck(new PointF(590 * scaleX, 113 * scaleY), 103));
		spriteList.add(objectFactory.createDeer(new PointF(690 * scaleX, 113 * scaleY), 104));
		spriteList.add(objectFactory.createDragon(new PointF(790 * scaleX, 123 * scaleY), 125));
		spriteList.add(objectFactory.createDeer(new PointF(880 * scaleX, 113 * scaleY), 105));
		doorRight = objectFactory.createRightDoor1(new PointF(936 * scaleX, bottomY * scaleY), 126);
		((ToggleDoorSprite)doorRight).destinationRoom = 10111;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 3, id 10111. Its left door starts open back to 10109, stage 2, and its right door at x
	 * 936 leads to 10112, stage 4.
	 */
	private void populateStage3(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		spriteList.add(objectFactory.createChair1Side(new PointF(195 * scaleX, 270 * scaleY), 205));
		spriteList.add(objectFactory.createChair1Front(new PointF(230 * scaleX, 270 * scaleY), 206));
		spriteList.add(objectFactory.createChair1Front(new PointF(290 * scaleX, 270 * scaleY), 207));
		spriteList.add(objectFactory.createChair1Front(new PointF(350 * scaleX, 270 * scaleY), 208));
		// The table at x 300 shares y 270 with the four chairs from x 195 to 350, but it is added
		// after them.
		spriteList.add(objectFactory.createGrandTable1(new PointF(300 * scaleX, 270 * scaleY), 204));
		doorLeft = objectFactory.createDoor1(new PointF(24 * scaleX, bottomY * scaleY), 202);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10109;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createRottenTurkey(new PointF(384 * scaleX, 226 * scaleY), 215));
		spriteList.add(objectFactory.createServiette(new PointF(205 * scaleX, 255 * scaleY), 217));
		spriteList.add(objectFactory.createPainting(new PointF(245 * scaleX, 160 * scaleY), 220));
		spriteList.add(objectFactory.createCredenza(new PointF(555 * scaleX, 240 * scaleY), 201));
		spriteList.add(objectFactory.createDrawer(new PointF(563 * scaleX, 215 * scaleY), 209));
		spriteList.add(objectFactory.createAnta(new PointF(567 * scaleX, 175 * scaleY), 210));
		spriteList.add(objectFactory.createFirePlace(new PointF(709 * scaleX, 236 * scaleY), 216));
		spriteList.add(objectFactory.createBellows(new PointF(659 * scaleX, 236 * scaleY), 218));
		// The wood support and the clock share the point (710, 162), with the support added first.
		// Stage 19 repeats this pair at (282, 162), using createClockBat.
		spriteList.add(objectFactory.createWoodSupport(new PointF(710 * scaleX, 162 * scaleY), 221));
		spriteList.add(objectFactory.createClock(new PointF(710 * scaleX, 162 * scaleY), 222));
		doorRight = objectFactory.createRightDoor3(new PointF(936 * scaleX, bottomY * scaleY), 203);
		((ToggleDoorSprite)doorRight).destinationRoom = 10112;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 4, id 10112, links to three stages. The open left door returns to stage 3. The middle
	 * door at x 239 (y 232, not bottomY) leads to 10116, stage 7. The open right door leads to
	 * 10113, stage 5.
	 */
	private void populateStage4(List<Sprite> spriteList) {
		Sprite doorPlainLeft, doorMiddle, doorPlainRight;
		doorPlainLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 401);
		((ToggleDoorSprite)doorPlainLeft).open = true;
		((ToggleDoorSprite)doorPlainLeft).destinationRoom = 10111;
		spriteList.add(doorPlainLeft);
		// The mouse hole and the flint share x 102, two units apart in y, and the flint is added
		// after the hole.
		spriteList.add(objectFactory.createMouseHole(new PointF(102 * scaleX, 232 * scaleY), 404));
		spriteList.add(objectFactory.createFlint(new PointF(102 * scaleX, 234 * scaleY), 405));
		doorMiddle = objectFactory.createMiddleDoor(new PointF(239 * scaleX, 232 * scaleY), 402);
		((ToggleDoorSprite)doorMiddle).destinationRoom = 10116;
		spriteList.add(doorMiddle);
		spriteList.add(objectFactory.createPainting(new PointF(360 * scaleX, 160 * scaleY), 406));
		doorPlainRight = objectFactory.createRightPlainDoor(new PointF(455 * scaleX, bottomY * scaleY), 403);
		((ToggleDoorSprite)doorPlainRight).open = true;
		((ToggleDoorSprite)doorPlainRight).destinationRoom = 10113;
		spriteList.add(doorPlainRight);
	}

	/**
	 * Stage 5, id 10113. The open left door returns to stage 4, and the right door leads to 10114,
	 * stage 6. Three levers at x 70, 240 and 410 alternate with two createMiddleDoorB sprites at
	 * 175 and 305, with the shield centred at 239. The middle doors are never cast here, so they
	 * need not be ToggleDoorSprite. Stages 12, 18 and 22 repeat the same pair of middle doors at
	 * 175 and 305.
	 */
	private void populateStage5(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		doorLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 501);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10112;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createSpiderWeb(new PointF(121 * scaleX, 105 * scaleY), 505));
		spriteList.add(objectFactory.createLever(new PointF(70 * scaleX, 212 * scaleY), 508));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(175 * scaleX, 232 * scaleY), 503));
		spriteList.add(objectFactory.createLever(new PointF(240 * scaleX, 212 * scaleY), 509));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(305 * scaleX, 232 * scaleY), 504));
		spriteList.add(objectFactory.createLever(new PointF(410 * scaleX, 212 * scaleY), 506));
		spriteList.add(objectFactory.createShield2(new PointF(239 * scaleX, 130 * scaleY), 507));
		doorRight = objectFactory.createRightDoor4(new PointF(455 * scaleX, bottomY * scaleY), 502);
		((ToggleDoorSprite)doorRight).destinationRoom = 10114;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 6, id 10114. The open left door returns to stage 5, and the right door leads to 10117,
	 * stage 8.
	 */
	private void populateStage6(List<Sprite> spriteList) {
		Sprite doorPlainLeft, stalactite, doorRight;
		doorPlainLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 601);
		((ToggleDoorSprite)doorPlainLeft).open = true;
		((ToggleDoorSprite)doorPlainLeft).destinationRoom = 10113;
		spriteList.add(doorPlainLeft);
		stalactite = objectFactory.createStalactite(new PointF(140 * scaleX, 152 * scaleY), 610);
		// Of stage 6's sprites, only the stalactite is turned non-clickable. The stalactite in
		// stage 11 is added without this.
		stalactite.clickable = false;
		spriteList.add(stalactite);
		spriteList.add(objectFactory.createSpiderWebB(new PointF(400 * scaleX, 114 * scaleY), 606));
		spriteList.add(objectFactory.createValveHandle(new PointF(130 * scaleX, 240 * scaleY), 607));
		spriteList.add(objectFactory.createLever(new PointF(410 * scaleX, 212 * scaleY), 609));
		doorRight = objectFactory.createRightDoor2(new PointF(455 * scaleX, bottomY * scaleY), 602);
		((ToggleDoorSprite)doorRight).destinationRoom = 10117;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 7, id 10116, is the target of stage 4's middle door and of the left doors of stages 9
	 * and 10. Its open left door leads to 10112, stage 4. The spiked middle door at x 775 leads to
	 * stage 9, and the right door at x 936 leads to 10120, stage 10.
	 */
	private void populateStage7(List<Sprite> spriteList) {
		Sprite doorLeft, spikedDoor, doorRight;
		doorLeft = objectFactory.createLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 801);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10112;
		spriteList.add(doorLeft);
		// Paintings 803 to 818 all use plain createPainting, except 814 at (570, 163), which uses
		// createPainting12. Ids 819 and 824 use createPainting17 and createPainting18 and are
		// added after the spiked door.
		spriteList.add(objectFactory.createPainting(new PointF(75 * scaleX, 163 * scaleY), 803));
		spriteList.add(objectFactory.createPainting(new PointF(90 * scaleX, 123 * scaleY), 804));
		spriteList.add(objectFactory.createPainting(new PointF(170 * scaleX, 113 * scaleY), 805));
		spriteList.add(objectFactory.createPainting(new PointF(160 * scaleX, 173 * scaleY), 806));
		spriteList.add(objectFactory.createPainting(new PointF(245 * scaleX, 153 * scaleY), 807));
		spriteList.add(objectFactory.createPainting(new PointF(340 * scaleX, 118 * scaleY), 808));
		spriteList.add(objectFactory.createPainting(new PointF(320 * scaleX, 163 * scaleY), 809));
		spriteList.add(objectFactory.createPainting(new PointF(390 * scaleX, 163 * scaleY), 810));
		spriteList.add(objectFactory.createPainting(new PointF(420 * scaleX, 113 * scaleY), 811));
		spriteList.add(objectFactory.createPainting(new PointF(500 * scaleX, 133 * scaleY), 812));
		spriteList.add(objectFactory.createPainting(new PointF(570 * scaleX, 123 * scaleY), 813));
		spriteList.add(objectFactory.createPainting12(new PointF(570 * scaleX, 163 * scaleY), 814));
		spriteList.add(objectFactory.createPainting(new PointF(630 * scaleX, 173 * scaleY), 815));
		spriteList.add(objectFactory.createPainting(new PointF(650 * scaleX, 103 * scaleY), 816));
		spriteList.add(objectFactory.createPainting(new PointF(710 * scaleX, 163 * scaleY), 817));
		spriteList.add(objectFactory.createPainting(new PointF(774 * scaleX, 113 * scaleY), 818));
		// The oil lamp is placed among the paintings, at (641, 166), and is added before the
		// spiked door.
		spriteList.add(objectFactory.createOilLamp(new PointF(641 * scaleX, 166 * scaleY), 830));
		spikedDoor = objectFactory.createMiddleDoorC(new PointF(775 * scaleX, 232 * scaleY), 831);
		((ToggleDoorSprite)spikedDoor).destinationRoom = 10118;
		spriteList.add(spikedDoor);
		spriteList.add(objectFactory.createPainting17(new PointF(825 * scaleX, 163 * scaleY), 819));
		spriteList.add(objectFactory.createPainting18(new PointF(875 * scaleX, 143 * scaleY), 824));
		doorRight = objectFactory.createRightDoor4(new PointF(936 * scaleX, bottomY * scaleY), 802);
		((ToggleDoorSprite)doorRight).destinationRoom = 10120;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 8, id 10117. The left door leads to 10114, stage 6, and is not set open. The open big
	 * door at x 500 leads to 10118, stage 9. The side door at x 936 leads to 10120, stage 10.
	 */
	private void populateStage8(List<Sprite> spriteList) {
		Sprite door, sideDoor, doorLocked, doorBig;
		door = objectFactory.createDoor2(new PointF(24 * scaleX, bottomY * scaleY), 901);
		((ToggleDoorSprite)door).destinationRoom = 10114;
		spriteList.add(door);
		spriteList.add(objectFactory.createGrandTable2(new PointF(300 * scaleX, 250 * scaleY), 904));
		spriteList.add(objectFactory.createBookcase1(new PointF(220 * scaleX, 220 * scaleY), 905));
		spriteList.add(objectFactory.createGhironda(new PointF(300 * scaleX, 208 * scaleY), 906));
		spriteList.add(objectFactory.createViolin(new PointF(330 * scaleX, 204 * scaleY), 908));
		spriteList.add(objectFactory.createViolin(new PointF(355 * scaleX, 204 * scaleY), 909));
		spriteList.add(objectFactory.createCatBell(new PointF(385 * scaleX, 204 * scaleY), 910));
		spriteList.add(objectFactory.createKazoo(new PointF(260 * scaleX, 208 * scaleY), 919));
		spriteList.add(objectFactory.createPainting(new PointF(160 * scaleX, 150 * scaleY), 920));
		doorBig = objectFactory.createBigDoor(new PointF(500 * scaleX, 234 * scaleY), 903);
		((ToggleDoorSprite)doorBig).open = true;
		((ToggleDoorSprite)doorBig).destinationRoom = 10118;
		spriteList.add(doorBig);
		spriteList.add(objectFactory.createCello(new PointF(600 * scaleX, 234 * scaleY), 907));
		spriteList.add(objectFactory.createPiano2(new PointF(670 * scaleX, 237 * scaleY), 911));
		spriteList.add(objectFactory.createPiano1(new PointF(797 * scaleX, 247 * scaleY), 912));
		// The side door and the locked door share one position at x 936. The locked door is added
		// later and gets neither a destinationRoom nor an open flag.
		sideDoor = objectFactory.createSideDoor(new PointF(936 * scaleX, bottomY * scaleY), 902);
		((ToggleDoorSprite)sideDoor).destinationRoom = 10120;
		spriteList.add(sideDoor);
		// The four note keys FA, SOL, DO and LA stack at x 937 to 939, from y 247 up to 169, over
		// the right-edge doors. They are added between the side door and the locked door, so in
		// list order they fall between the two.
		spriteList.add(objectFactory.createNoteKeyFA(new PointF(937 * scaleX, 247 * scaleY), 914));
		spriteList.add(objectFactory.createNoteKeySOL(new PointF(939 * scaleX, 224 * scaleY), 915));
		spriteList.add(objectFactory.createNoteKeyDO(new PointF(937 * scaleX, 194 * scaleY), 916));
		spriteList.add(objectFactory.createNoteKeyLA(new PointF(937 * scaleX, 169 * scaleY), 917));
		doorLocked = objectFactory.createLockedDoor(new PointF(936 * scaleX, bottomY * scaleY), 918);
		spriteList.add(doorLocked);
	}

	/**
	 * Stage 9, id 10118, holds only its two doors. It is the target of stage 7's spiked door and
	 * of stage 8's big door.
	 */
	private void populateStage9(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		// The two doors stand on different walls, as wallSide records (PuzzleHandler.findDoorFor
		// finds a door by it): the left one leads to 10116, stage 7, and the right one to 10117,
		// stage 8.
		doorLeft = objectFactory.createPlainDoor(new PointF(24 * scaleX, bottomY * scaleY), 1001);
		((ToggleDoorSprite)doorLeft).wallSide = MouseButton.LEFT;
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10116;
		spriteList.add(doorLeft);
		doorRight = objectFactory.createRightPlainDoorB(new PointF(455 * scaleX, bottomY * scaleY), 1002);
		((ToggleDoorSprite)doorRight).wallSide = MouseButton.RIGHT;
		((ToggleDoorSprite)doorRight).destinationRoom = 10117;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 10, id 10120, is the target of stage 7's right door and of stage 8's side door. It is
	 * the only stage whose three doors all get a wallSide: LEFT, MIDDLE and RIGHT.
	 */
	private void populateStage10(List<Sprite> spriteList) {
		Sprite doorLeft, doorMiddleC, doorRight;
		doorLeft = objectFactory.createLeftDoor3(new PointF(24 * scaleX, bottomY * scaleY), 1101);
		((ToggleDoorSprite)doorLeft).wallSide = MouseButton.LEFT;
		// The door's two frames get different contrast values, -80 for frame 0 and -120 for frame
		// 1, right after creation and before its destinationRoom is set.
		BitmapUtils.applyContrast(((ToggleDoorSprite)doorLeft).getFrame(0), -80f);
		BitmapUtils.applyContrast(((ToggleDoorSprite)doorLeft).getFrame(1), -120f);
		((ToggleDoorSprite)doorLeft).destinationRoom = 10116;
		spriteList.add(doorLeft);

		// The bookcase, bucket and shelf share x 180 at y 239, 229 and 209, and the poison sits at
		// (190, 138) above them, since y grows downward.
		spriteList.add(objectFactory.createBarrel(new PointF(80 * scaleX, 237 * scaleY), 1104));
		spriteList.add(objectFactory.createBookcase1(new PointF(180 * scaleX, 239 * scaleY), 1113));
		spriteList.add(objectFactory.createPoison(new PointF(190 * scaleX, 138 * scaleY), 1114));
		spriteList.add(objectFactory.createBucket(new PointF(180 * scaleX, 229 * scaleY), 1112));
		spriteList.add(objectFactory.createShelf1(new PointF(180 * scaleX, 209 * scaleY), 1115));
		// This door stands on the middle wall (wallSide MIDDLE, which PuzzleHandler.findDoorFor
		// finds it by) but is created with clickable off.
		doorMiddleC = objectFactory.createMiddleDoorC(new PointF(480 * scaleX, 232 * scaleY), 1103);
		((ToggleDoorSprite)doorMiddleC).wallSide = MouseButton.MIDDLE;
		((ToggleDoorSprite)doorMiddleC).destinationRoom = 10122;
		doorMiddleC.clickable = false;
		spriteList.add(doorMiddleC);
		// The buffet, water mill and wheel group around x 820. The wheel is added after the mill
		// and five units left of it, and the squirrel at (820, 87) sits higher up.
		spriteList.add(objectFactory.createBuffet(new PointF(820 * scaleX, 237 * scaleY), 1105));
		spriteList.add(objectFactory.createWaterMill(new PointF(820 * scaleX, 190 * scaleY), 1109));
		spriteList.add(objectFactory.createWaterMillWheel(new PointF(815 * scaleX, 190 * scaleY), 1110));
		// The buffet and the bombard both get zOrder 8 before being added.
		Sprite buffet = objectFactory.createBuffet(new PointF(625 * scaleX, 270 * scaleY), 1107);
		buffet.zOrder = 8;
		spriteList.add(buffet);
		Sprite bombard = objectFactory.createBombard(new PointF(630 * scaleX, 225 * scaleY), 1108);
		bombard.zOrder = 8;
		spriteList.add(bombard);

		Sprite squirrel = objectFactory.createSquirrel(new PointF(820 * scaleX, 87 * scaleY), 1106);
		squirrel.clickable = false;
		spriteList.add(squirrel);
		// This right door starts open and leads back to 10117, stage 8, not on to a higher stage.
		// The way on is the middle door to stage 11.
		doorRight = objectFactory.createRightDoor4(new PointF(936 * scaleX, bottomY * scaleY), 1102);
		((ToggleDoorSprite)doorRight).wallSide = MouseButton.RIGHT;
		((ToggleDoorSprite)doorRight).open = true;
		((ToggleDoorSprite)doorRight).destinationRoom = 10117;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 11, id 10122, is reached only through stage 10's middle door. Its open left door
	 * returns to stage 10, and its right door at x 936 leads to 10123, stage 12.
	 */
	private void populateStage11(List<Sprite> spriteList) {
		Sprite doorPlainLeft, doorPlainRight;
		doorPlainLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 1201);
		((ToggleDoorSprite)doorPlainLeft).open = true;
		((ToggleDoorSprite)doorPlainLeft).destinationRoom = 10120;
		spriteList.add(doorPlainLeft);
		spriteList.add(objectFactory.createBrazier(new PointF(300 * scaleX, 233 * scaleY), 1207));
		spriteList.add(objectFactory.createIronRing(new PointF(480 * scaleX, 200 * scaleY), 1203));
		// This stalactite keeps whatever clickable value the factory gives it, since nothing here
		// changes it.
		spriteList.add(objectFactory.createStalactite(new PointF(293 * scaleX, 180 * scaleY), 1204));
		// The fountain and the small fountain share x 675, with the small one 47 units higher.
		spriteList.add(objectFactory.createFountain(new PointF(675 * scaleX, 238 * scaleY), 1205));
		spriteList.add(objectFactory.createFountainSmall(new PointF(675 * scaleX, 191 * scaleY), 1206));

		doorPlainRight = objectFactory.createRightDoor3(new PointF(936 * scaleX, bottomY * scaleY), 1202);
		((ToggleDoorSprite)doorPlainRight).destinationRoom = 10123;
		spriteList.add(doorPlainRight);
	}

	/**
	 * Stage 12, id 10123. Its ids run from 1307, not 1301. The open left door returns to stage 11,
	 * and the right door at x 455 leads to 10124, stage 13.
	 */
	private void populateStage12(List<Sprite> spriteList) {
		Sprite doorPlainLeft, doorRight;
		doorPlainLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 1307);
		((ToggleDoorSprite)doorPlainLeft).open = true;
		((ToggleDoorSprite)doorPlainLeft).destinationRoom = 10122;
		spriteList.add(doorPlainLeft);
		// The two long iron rings sit at x 100 and 390, on either side of the middle doors at 175
		// and 305.
		spriteList.add(objectFactory.createIronRingLong(new PointF(100 * scaleX, 240 * scaleY), 1314));
		spriteList.add(objectFactory.createSpiderWebB(new PointF(400 * scaleX, 114 * scaleY), 1311));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(175 * scaleX, 232 * scaleY), 1309));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(305 * scaleX, 232 * scaleY), 1310));
		spriteList.add(objectFactory.createShield5(new PointF(239 * scaleX, 125 * scaleY), 1313));
		spriteList.add(objectFactory.createIronRingLong(new PointF(390 * scaleX, 240 * scaleY), 1312));
		doorRight = objectFactory.createRightDoor4(new PointF(455 * scaleX, bottomY * scaleY), 1308);
		((ToggleDoorSprite)doorRight).destinationRoom = 10124;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 13, id 10124. The open left door returns to stage 12, and the right door at x 936
	 * leads to 10126, stage 14.
	 */
	private void populateStage13(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		doorLeft = objectFactory.createDoor4(new PointF(24 * scaleX, bottomY * scaleY), 1401);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10123;
		spriteList.add(doorLeft);

		spriteList.add(objectFactory.createAmbassador(new PointF(100 * scaleX, 233 * scaleY), 1408));
		spriteList.add(objectFactory.createGargoyle(new PointF(200 * scaleX, 233 * scaleY), 1409));
		spriteList.add(objectFactory.createDaimon(new PointF(300 * scaleX, 233 * scaleY), 1410));
		// Five athletes stand 100 units apart from x 400 to 800, added in falling id order from
		// 1407 to 1403.
		spriteList.add(objectFactory.createAthlete(new PointF(400 * scaleX, 233 * scaleY), 1407));
		spriteList.add(objectFactory.createAthlete(new PointF(500 * scaleX, 233 * scaleY), 1406));
		spriteList.add(objectFactory.createAthlete(new PointF(600 * scaleX, 233 * scaleY), 1405));
		spriteList.add(objectFactory.createAthlete(new PointF(700 * scaleX, 233 * scaleY), 1404));
		spriteList.add(objectFactory.createAthlete(new PointF(800 * scaleX, 233 * scaleY), 1403));
		// Each column at y 270 gets a statue near its x, at y 209 above it: the cat at 451 over
		// the column at 450, and the hawk at 657 over the column at 650.
		spriteList.add(objectFactory.createColumn(new PointF(450 * scaleX, 270 * scaleY), 1411));
		spriteList.add(objectFactory.createStatueCat(new PointF(451 * scaleX, 209 * scaleY), 1413));
		spriteList.add(objectFactory.createColumn(new PointF(650 * scaleX, 270 * scaleY), 1412));
		spriteList.add(objectFactory.createStatueHawk(new PointF(657 * scaleX, 209 * scaleY), 1414));

		doorRight = objectFactory.createRightDoor2(new PointF(936 * scaleX, bottomY * scaleY), 1402);
		((ToggleDoorSprite)doorRight).destinationRoom = 10126;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 14, id 10126. The open left door returns to stage 13, and the right door at x 455
	 * leads to 10128, stage 15.
	 */
	private void populateStage14(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight;
		doorLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 1501);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10124;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createIronRing(new PointF(140 * scaleX, 200 * scaleY), 1506));
		// The flame sits above the torch at the same x, 144 against 175. Stages 18 and 20 use the
		// same pair of y values.
		spriteList.add(objectFactory.createFlame(new PointF(240 * scaleX, 144 * scaleY), 1505));
		spriteList.add(objectFactory.createTorch(new PointF(240 * scaleX, 175 * scaleY), 1504));
		spriteList.add(objectFactory.createPainting(new PointF(340 * scaleX, 140 * scaleY), 1507));
		spriteList.add(objectFactory.createSilverKey(new PointF(388 * scaleX, 155 * scaleY), 1503));

		doorRight = objectFactory.createRightDoor2(new PointF(455 * scaleX, bottomY * scaleY), 1502);
		((ToggleDoorSprite)doorRight).destinationRoom = 10128;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 15, id 10128. The open left door returns to stage 14, and the right door at x 936
	 * leads to 10132, stage 17.
	 */
	private void populateStage15(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight, middleC;
		doorLeft = objectFactory.createDoor4(new PointF(24 * scaleX, bottomY * scaleY), 1601);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10126;
		spriteList.add(doorLeft);

		// The over-door piece at (22, 145) sits above the left door at x 24.
		spriteList.add(objectFactory.createOverDoor(new PointF(22 * scaleX, 145 * scaleY), 1632));

		// Twenty bookshelves stand 42 units apart, from 70 to 448 and from 512 to 890. The middle
		// door at 480 fills the 64-unit gap between the two runs. Their ids skip numbers: 1610,
		// 1612, 1613 and 1625 to 1627 are unused.
		spriteList.add(objectFactory.createBookShelf(new PointF(70 * scaleX, 215 * scaleY), 1603));
		spriteList.add(objectFactory.createBookShelf(new PointF(112 * scaleX, 215 * scaleY), 1604));
		spriteList.add(objectFactory.createBookShelf(new PointF(154 * scaleX, 215 * scaleY), 1605));
		spriteList.add(objectFactory.createBookShelf(new PointF(196 * scaleX, 215 * scaleY), 1606));
		spriteList.add(objectFactory.createBookShelf(new PointF(238 * scaleX, 215 * scaleY), 1607));
		spriteList.add(objectFactory.createBookShelf(new PointF(280 * scaleX, 215 * scaleY), 1608));
		spriteList.add(objectFactory.createBookShelf(new PointF(322 * scaleX, 215 * scaleY), 1609));
		spriteList.add(objectFactory.createBookShelf(new PointF(364 * scaleX, 215 * scaleY), 1611));
		spriteList.add(objectFactory.createBookShelf(new PointF(406 * scaleX, 215 * scaleY), 1614));
		spriteList.add(objectFactory.createBookShelf(new PointF(448 * scaleX, 215 * scaleY), 1615));
		// This door, reached from nowhere else in the shown stages, leads to 10130, stage 16. It
		// is given zOrder 5 and stands on the middle wall (wallSide MIDDLE, which
		// PuzzleHandler.findDoorFor finds it by).
		middleC = objectFactory.createMiddleDoorC(new PointF(480 * scaleX, 232 * scaleY), 1631);
		middleC.zOrder = 5;
		((ToggleDoorSprite)middleC).wallSide = MouseButton.MIDDLE;
		((ToggleDoorSprite)middleC).destinationRoom = 10130;
		spriteList.add(middleC);
		spriteList.add(objectFactory.createBookShelf(new PointF(512 * scaleX, 215 * scaleY), 1616));
		spriteList.add(objectFactory.createBookShelf(new PointF(554 * scaleX, 215 * scaleY), 1617));
		spriteList.add(objectFactory.createBookShelf(new PointF(596 * scaleX, 215 * scaleY), 1618));
		spriteList.add(objectFactory.createBookShelf(new PointF(638 * scaleX, 215 * scaleY), 1619));
		spriteList.add(objectFactory.createBookShelf(new PointF(680 * scaleX, 215 * scaleY), 1620));
		spriteList.add(objectFactory.createBookShelf(new PointF(722 * scaleX, 215 * scaleY), 1621));
		spriteList.add(objectFactory.createBookShelf(new PointF(764 * scaleX, 215 * scaleY), 1622));
		spriteList.add(objectFactory.createBookShelf(new PointF(806 * scaleX, 215 * scaleY), 1623));
		spriteList.add(objectFactory.createBookShelf(new PointF(848 * scaleX, 215 * scaleY), 1624));
		spriteList.add(objectFactory.createBookShelf(new PointF(890 * scaleX, 215 * scaleY), 1628));
		// The cartouche at (937, 155) sits above the right door at x 936.
		spriteList.add(objectFactory.createCartiglius(new PointF(937 * scaleX, 155 * scaleY), 1630));

		doorRight = objectFactory.createRightDoor4(new PointF(936 * scaleX, bottomY * scaleY), 1602);
		((ToggleDoorSprite)doorRight).destinationRoom = 10132;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 16, id 10130, has a single door, on the left, which starts open back to 10128, stage
	 * 15. Among the shown door links it is a dead end.
	 */
	private void populateStage16(List<Sprite> spriteList) {
		Sprite humanPainting, doorLeft;
		doorLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 1701);
		((ToggleDoorSprite)doorLeft).wallSide = MouseButton.LEFT;
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10128;
		spriteList.add(doorLeft);
		humanPainting = objectFactory.createPainting(new PointF(135 * scaleX, 163 * scaleY), 1705);
		// Only frame 0 of this painting gets contrast -60, and this happens before it is added.
		BitmapUtils.applyContrast(humanPainting.getFrame(0), -60f);
		spriteList.add(humanPainting);
		spriteList.add(objectFactory.createArmour(new PointF(238 * scaleX, 234 * scaleY), 1704));
		spriteList.add(objectFactory.createMagnet(new PointF(260 * scaleX, 182 * scaleY), 1703));
		spriteList.add(objectFactory.createLever(new PointF(410 * scaleX, 212 * scaleY), 1702));
	}

	/**
	 * Stage 17, id 10132, is the target of stage 15's right door. Its open left door leads back to
	 * 10128, stage 15, not to 10130, stage 16.
	 */
	private void populateStage17(List<Sprite> spriteList) {
		Sprite item, doorLeft;
		doorLeft = objectFactory.createDoor2(new PointF(24 * scaleX, bottomY * scaleY), 1801);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10128;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createArmour(new PointF(86 * scaleX, 234 * scaleY), 1804));
		spriteList.add(objectFactory.createMiniHalberd(new PointF(94 * scaleX, 179 * scaleY), 1807));
		// item is reused for several sprites. The gauntlet is marked selected, and each of the
		// three small jars gets locked set to false, each before its own add.
		item = objectFactory.createGauntlet(new PointF(102 * scaleX, 172 * scaleY), 1805);
		item.selected = true;
		spriteList.add(item);
		spriteList.add(objectFactory.createWeaponsRack(new PointF(215 * scaleX, 234 * scaleY), 1803));
		spriteList.add(objectFactory.createToiletBrush(new PointF(180 * scaleX, 172 * scaleY), 1806));
		spriteList.add(objectFactory.createBookcase1(new PointF(350 * scaleX, 239 * scaleY), 1808));
		item = objectFactory.createSmallJar(new PointF(350 * scaleX, 206 * scaleY), 1809);
		item.locked = false;
		spriteList.add(item);
		item = objectFactory.createSmallJar(new PointF(330 * scaleX, 183 * scaleY), 1810);
		item.locked = false;
		spriteList.add(item);
		item = objectFactory.createSmallJar(new PointF(360 * scaleX, 162 * scaleY), 1811);
		item.locked = false;
		spriteList.add(item);

		// doorLeft is reused here for the metal door at the right edge, x 455, which leads to
		// 10134, stage 18.
		doorLeft = objectFactory.createMetalDoor(new PointF(455 * scaleX, bottomY * scaleY), 1802);
		((ToggleDoorSprite)doorLeft).destinationRoom = 10134;
		spriteList.add(doorLeft);
	}

	/**
	 * Stage 18, id 10134. The open left door returns to stage 17, and the right door leads to
	 * 10136, stage 19. Flame and torch pairs stand at x 80 and 242, and a single torch stands at
	 * 400.
	 */
	private void populateStage18(List<Sprite> spriteList) {
		Sprite doorPlainLeft, doorRight;
		doorPlainLeft = objectFactory.createPlainLeftDoor(new PointF(24 * scaleX, bottomY * scaleY), 1902);
		((ToggleDoorSprite)doorPlainLeft).open = true;
		((ToggleDoorSprite)doorPlainLeft).destinationRoom = 10132;
		spriteList.add(doorPlainLeft);
		spriteList.add(objectFactory.createFlame(new PointF(80 * scaleX, 144 * scaleY), 1906));
		spriteList.add(objectFactory.createTorch(new PointF(80 * scaleX, 175 * scaleY), 1907));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(175 * scaleX, 232 * scaleY), 1904));
		spriteList.add(objectFactory.createFlame(new PointF(242 * scaleX, 144 * scaleY), 1908));
		spriteList.add(objectFactory.createTorch(new PointF(242 * scaleX, 175 * scaleY), 1909));
		spriteList.add(objectFactory.createMiddleDoorB(new PointF(305 * scaleX, 232 * scaleY), 1905));

		spriteList.add(objectFactory.createTorch(new PointF(400 * scaleX, 175 * scaleY), 1911));

		doorRight = objectFactory.createRightDoor4(new PointF(455 * scaleX, bottomY * scaleY), 1903);
		((ToggleDoorSprite)doorRight).destinationRoom = 10136;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 19, id 10136. The open left door returns to stage 18, and the right door at x 936
	 * leads to 10138, stage 20. chandelier is kept in its own variable so its position can still
	 * be changed after the add.
	 */
	private void populateStage19(List<Sprite> spriteList) {
		Sprite doorLeft, doorRight, rope, chandelier, chair;
		doorLeft = objectFactory.createDoor2(new PointF(24 * scaleX, bottomY * scaleY), 2002);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10134;
		spriteList.add(doorLeft);

		spriteList.add(objectFactory.createHarp(new PointF(130 * scaleX, 260 * scaleY), 2004));
		spriteList.add(objectFactory.createFirePlace(new PointF(280 * scaleX, 236 * scaleY), 2008));
		spriteList.add(objectFactory.createWoodSupport(new PointF(282 * scaleX, 162 * scaleY), 2015));
		spriteList.add(objectFactory.createClockBat(new PointF(282 * scaleX, 162 * scaleY), 2016));
		spriteList.add(objectFactory.createBellows(new PointF(230 * scaleX, 236 * scaleY), 2014));
		chandelier = objectFactory.createChandelier(new PointF(477 * scaleX, 165 * scaleY), 2005);
		spriteList.add(chandelier);

		// rope is reused for three sprites. It first holds the iron ring, which is marked
		// selected, then Rope1Rotated, then Rope2, which is made non-clickable.
		rope = objectFactory.createIronRing(new PointF(803 * scaleX, 183 * scaleY), 2007);
		rope.selected = true;
		spriteList.add(rope);

		rope = objectFactory.createRope1Rotated(new PointF(655 * scaleX, 30 * scaleY), 2006);
		spriteList.add(rope);

		rope = objectFactory.createRope2(new PointF(496 * scaleX, 39 * scaleY), 2009);
		rope.clickable = false;
		// Moves the chandelier, already in the list, up by the rope's width, since y grows
		// downward on the Android canvas. This must follow the createRope2 call: placed earlier,
		// rope would still be the Rope1Rotated sprite and the offset would use its width.
		chandelier.position.y -= rope.width;
		spriteList.add(rope);

		// Four chairs sit 160 units apart, from x 400 to 880, each given zOrder 2 before it is
		// added.
		chair = objectFactory.createChair1Front(new PointF(400 * scaleX, 243 * scaleY), 2010);
		chair.zOrder = 2;
		spriteList.add(chair);
		chair = objectFactory.createChair1Front(new PointF(560 * scaleX, 243 * scaleY), 2011);
		chair.zOrder = 2;
		spriteList.add(chair);
		chair = objectFactory.createChair1Front(new PointF(720 * scaleX, 243 * scaleY), 2012);
		chair.zOrder = 2;
		spriteList.add(chair);
		chair = objectFactory.createChair1Front(new PointF(880 * scaleX, 243 * scaleY), 2013);
		chair.zOrder = 2;
		spriteList.add(chair);

		spriteList.add(objectFactory.createPainting(new PointF(635 * scaleX, 163 * scaleY), 2019));

		doorRight = objectFactory.createRightDoor2(new PointF(936 * scaleX, bottomY * scaleY), 2003);
		((ToggleDoorSprite)doorRight).destinationRoom = 10138;
		spriteList.add(doorRight);
	}

	/**
	 * Stage 20, id 10138. doorLeft is reused for the right door at x 455, which leads to 10140,
	 * stage 21, while the open left door returns to 10136, stage 19.
	 */
	private void populateStage20(List<Sprite> spriteList) {
		Sprite doorLeft;
		doorLeft = objectFactory.createDoor4(new PointF(24 * scaleX, bottomY * scaleY), 2102);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10136;
		spriteList.add(doorLeft);
		// Six cannonball pyramids are stacked as three at y 235, two at 220 and one at 210, near x
		// 80 to 105.
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(80 * scaleX, 235 * scaleY), 2117));
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(105 * scaleX, 235 * scaleY), 2118));
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(92 * scaleX, 235 * scaleY), 2119));
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(88 * scaleX, 220 * scaleY), 2120));
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(98 * scaleX, 220 * scaleY), 2121));
		spriteList.add(objectFactory.createCannonBallPyramid(new PointF(94 * scaleX, 210 * scaleY), 2122));
		// The nine grates form a 3 by 3 grid, with x at 206, 240 and 274 (34 apart) and y at 126,
		// 172 and 218 (46 apart).
		spriteList.add(objectFactory.createGrate(new PointF(206 * scaleX, 126 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(206 * scaleX, 172 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(206 * scaleX, 218 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(240 * scaleX, 126 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(240 * scaleX, 172 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(240 * scaleX, 218 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(274 * scaleX, 126 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(274 * scaleX, 172 * scaleY), 2105));
		spriteList.add(objectFactory.createGrate(new PointF(274 * scaleX, 218 * scaleY), 2105));
		spriteList.add(objectFactory.createTrave(new PointF(240 * scaleX, 60 * scaleY), 2106));
		spriteList.add(objectFactory.createIronRing(new PointF(177 * scaleX, 84 * scaleY), 2113));
		spriteList.add(objectFactory.createWinch(new PointF(240 * scaleX, 232 * scaleY), 2104));
		// Four Rope2 pieces hang at x 312, from y 70 to 154 in steps of 28.
		spriteList.add(objectFactory.createRope2(new PointF(312 * scaleX, 70 * scaleY), 2112));
		spriteList.add(objectFactory.createRope2(new PointF(312 * scaleX, 98 * scaleY), 2112));
		spriteList.add(objectFactory.createRope2(new PointF(312 * scaleX, 126 * scaleY), 2112));
		spriteList.add(objectFactory.createRope2(new PointF(312 * scaleX, 154 * scaleY), 2112));
		spriteList.add(objectFactory.createBucketWood(new PointF(295 * scaleX, 207 * scaleY), 2116));
		spriteList.add(objectFactory.createFlame(new PointF(120 * scaleX, 144 * scaleY), 2108));
		spriteList.add(objectFactory.createTorch(new PointF(120 * scaleX, 175 * scaleY), 2109));
		spriteList.add(objectFactory.createFlame(new PointF(360 * scaleX, 144 * scaleY), 2110));
		spriteList.add(objectFactory.createTorch(new PointF(360 * scaleX, 175 * scaleY), 2111));
		spriteList.add(objectFactory.createDoorMat(new PointF(437 * scaleX, 270 * scaleY), 2107));
		doorLeft = objectFactory.createRightDoor4(new PointF(455 * scaleX, bottomY * scaleY), 2103);
		((ToggleDoorSprite)doorLeft).destinationRoom = 10140;
		spriteList.add(doorLeft);
	}

	/**
	 * Stage 21, id 10140. The open left door returns to stage 20, and the right door at x 936
	 * leads to 10142, stage 22.
	 */
	private void populateStage21(List<Sprite> spriteList) {
		Sprite door, doorRight, item;
		door = objectFactory.createDoor4(new PointF(24 * scaleX, bottomY * scaleY), 2202);
		((ToggleDoorSprite)door).open = true;
		((ToggleDoorSprite)door).destinationRoom = 10138;
		spriteList.add(door);
		spriteList.add(objectFactory.createArmour(new PointF(106 * scaleX, 234 * scaleY), 2204));
		spriteList.add(objectFactory.createShield3(new PointF(126 * scaleX, 200 * scaleY), 2216));
		spriteList.add(objectFactory.createArmour(new PointF(400 * scaleX, 234 * scaleY), 2206));
		item = objectFactory.createGauntlet(new PointF(416 * scaleX, 172 * scaleY), 2207);
		item.selected = true;
		spriteList.add(item);
		// Two table groups mirror each other: a trave, a grand table and a BarrelGP near x 240 to
		// 293, and another set near 658 to 708 using createGrandTable4.
		spriteList.add(objectFactory.createTrave(new PointF(240 * scaleX, 234 * scaleY), 2208));
		spriteList.add(objectFactory.createGrandTable2(new PointF(243 * scaleX, 220 * scaleY), 2209));
		spriteList.add(objectFactory.createBarrelGP(new PointF(293 * scaleX, 180 * scaleY), 2219));
		spriteList.add(objectFactory.createWeaponsRack(new PointF(556 * scaleX, 234 * scaleY), 2210));
		spriteList.add(objectFactory.createTrave(new PointF(705 * scaleX, 234 * scaleY), 2211));
		spriteList.add(objectFactory.createGrandTable4(new PointF(708 * scaleX, 220 * scaleY), 2212));
		spriteList.add(objectFactory.createBarrelGP(new PointF(658 * scaleX, 180 * scaleY), 2220));
		spriteList.add(objectFactory.createArmour(new PointF(855 * scaleX, 234 * scaleY), 2213));
		spriteList.add(objectFactory.createShield4(new PointF(875 * scaleX, 200 * scaleY), 2217));
		doorRight = objectFactory.createRightDoor3(new PointF(936 * scaleX, bottomY * scaleY), 2203);
		((ToggleDoorSprite)doorRight).destinationRoom = 10142;
		spriteList.add(doorRight);
		// item is reused: first for the selected gauntlet, then for this createCannon sprite,
		// which gets loadLevel 3 and is added after the right door.
		item = objectFactory.createCannon(new PointF(750 * scaleX, 260 * scaleY), 2215);
		item.loadLevel = 3.0f;
		spriteList.add(item);
		spriteList.add(objectFactory.createMatchbox(new PointF(700 * scaleX, 260 * scaleY), 2218));
	}

	/**
	 * Stage 22, id 10142. The open left door returns to stage 21, and the right door leads to
	 * 10107, stage 1. The first middle door's 10144 matches no case label, so passing it to
	 * loadStage takes the default branch, loads stage 2 and returns 10109.
	 */
	private void populateStage22(List<Sprite> spriteList) {
		Sprite doorLeft, doorMiddleB, doorRight;
		doorLeft = objectFactory.createLeftFlippedDoor3(new PointF(24 * scaleX, bottomY * scaleY), 2302);
		((ToggleDoorSprite)doorLeft).open = true;
		((ToggleDoorSprite)doorLeft).destinationRoom = 10140;
		spriteList.add(doorLeft);
		spriteList.add(objectFactory.createBarrelGP(new PointF(80 * scaleX, 237 * scaleY), 2308));
		// Only the first of the two middle doors gets a destinationRoom. It is set after the add,
		// which still reaches the listed object because the list holds the same reference.
		doorMiddleB = objectFactory.createMiddleDoorB(new PointF(175 * scaleX, 232 * scaleY), 2304);
		spriteList.add(doorMiddleB);
		((ToggleDoorSprite)doorMiddleB).destinationRoom = 10144;
		doorMiddleB = objectFactory.createMiddleDoorB(new PointF(305 * scaleX, 232 * scaleY), 2305);
		spriteList.add(doorMiddleB);
		spriteList.add(objectFactory.createShield1(new PointF(239 * scaleX, 130 * scaleY), 2307));
		doorRight = objectFactory.createRightDoor4(new PointF(455 * scaleX, bottomY * scaleY), 2303);
		((ToggleDoorSprite)doorRight).destinationRoom = 10107;
		spriteList.add(doorRight);
	}

	/**
	 * Clears every sprite whose isPlayer is false, then appends the requested stage's sprites and
	 * returns the id that was actually loaded. Ids are the values the doors hold in
	 * destinationRoom, not 1 to 22; the label on each case gives the stage number. The list must
	 * be non-null and modifiable, since it is shrunk and extended in place. Sprites that survive
	 * the clear stay ahead of the new ones in list order.
	 */
	public int loadStage(int stageIndex, List<Sprite> spriteList) {
		// Runs before the switch, so every branch, the default included, fills a list that holds
		// only sprites with isPlayer true.
		removeInactive(spriteList);
		// Each case assigns stageIndex the value it just matched, so for a known id the return
		// value equals the argument. Only the default branch changes it.
		switch(stageIndex) {
			case 10109: { // stage 2
				stageIndex = 10109;
				populateStage2(spriteList);
				break;
			}
			case 10107: { // stage 1
				stageIndex = 10107;
				populateStage1(spriteList);
				break;
			}
			case 10111: { // stage 3
				stageIndex = 10111;
				populateStage3(spriteList);
				break;
			}
			case 10112: { // stage 4
				stageIndex = 10112;
				populateStage4(spriteList);
				break;
			}
			case 10113: { // stage 5
				stageIndex = 10113;
				populateStage5(spriteList);
				break;
			}
			case 10114: { // stage 6
				stageIndex = 10114;
				populateStage6(spriteList);
				break;
			}
			case 10116: { // stage 7
				stageIndex = 10116;
				populateStage7(spriteList);
				break;
			}
			case 10117: { // stage 8
				stageIndex = 10117;
				populateStage8(spriteList);
				break;
			}
			case 10118: { // stage 9
				stageIndex = 10118;
				populateStage9(spriteList);
				break;
			}
			case 10120: { // stage 10
				stageIndex = 10120;
				populateStage10(spriteList);
				break;
			}
			case 10122: { // stage 11
				stageIndex = 10122;
				populateStage11(spriteList);
				break;
			}
			case 10123: { // stage 12
				stageIndex = 10123;
				populateStage12(spriteList);
				break;
			}
			case 10124: { // stage 13
				stageIndex = 10124;
				populateStage13(spriteList);
				break;
			}
			case 10126: { // stage 14
				stageIndex = 10126;
				populateStage14(spriteList);
				break;
			}
			case 10128: { // stage 15
				stageIndex = 10128;
				populateStage15(spriteList);
				break;
			}
			case 10130: { // stage 16
				stageIndex = 10130;
				populateStage16(spriteList);
				break;
			}
			case 10132: { // stage 17
				stageIndex = 10132;
				populateStage17(spriteList);
				break;
			}
			case 10134: { // stage 18
				stageIndex = 10134;
				populateStage18(spriteList);
				break;
			}
			case 10136: { // stage 19
				stageIndex = 10136;
				populateStage19(spriteList);
				break;
			}
			case 10138: { // stage 20
				stageIndex = 10138;
				populateStage20(spriteList);
				break;
			}
			case 10140: { // stage 21
				stageIndex = 10140;
				populateStage21(spriteList);
				break;
			}
			case 10142: { // stage 22
				stageIndex = 10142;
				populateStage22(spriteList);
				break;
			}
			// The recursive call always matches the 10109 case, so it ends after one level and its
			// return value, 10109, replaces the unknown id. removeInactive runs a second time
			// there and finds nothing left to remove, because only sprites with isPlayer true
			// survived the first pass.
			default: {
				// unknown stage ids fall back to the 10109 room
				stageIndex = loadStage(10109, spriteList);
			}
		}
		// Holds the id of the stage actually built. For example, passing 10142 returns 10142,
		// while passing 10144 returns 10109.
		return stageIndex;
	}
}
