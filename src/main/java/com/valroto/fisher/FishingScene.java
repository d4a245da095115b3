/*
 * Runs a fishing game's screens as one state machine. The byte state set through setState picks
 * the key handler in onKey, the painter in render and the per-tick step in update. setState first
 * stores the new state, then does setup for some states: it resets the backdrop, loads help or
 * about text into messageBox, counts unlocked gates or starts the story. After that it clears the
 * Draw cache and requests garbage collection. Play itself is handed to a GameScreen. State 13
 * feeds it load progress in steps of 10 and then enters state 14, where update advances the game
 * unless paused. The shared paused flag swaps the board for a pause list, and it lets the sound,
 * help and 15 screens return to state 14 without rebuilding the level.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Launcher;
import unnamed.Layout;
import unnamed.Platform;
import unnamed.TextBlock;

/**
 * Uses inherited members of DialogScreen: state, messageBox, device, screenWidth, screenHeight and
 * the dialog, exit-dialog and action helpers.
 */
public final class FishingScene extends DialogScreen {
    /**
     * Index into GameTables.storyText and into the /jqN.png images; it is -1 only for the moment
     * before the first page is loaded.
     */
    private int storyPage;
    /**
     * Each entry is both a slice index into /menuf.png and the action code read in state 3; its
     * length of 8 matches the 8 slices drawMenuLabel cuts.
     */
    private int[] menuItems;
    private int menuIndex;
    /**
     * Each entry is both a slice index into /pause.png, which paintPauseMenu cuts into 6, and the
     * action code read in paused state 14.
     */
    private int[] pauseItems;
    private int pauseIndex;
    /**
     * Shared by onKey, render and update: when true, state 14 shows the pause list and update does
     * not advance the game.
     */
    private boolean paused;
    private SaveManager saveManager;
    private GameScreen gameScreen;
    private boolean initialized;
    private int loadProgress;
    /**
     * update advances the game only while this is -1, and entering state 14 resets it to -1.
     */
    private int selectedAction;
    /**
     * Current level; used as an index into GameTables.gatePositions and passed to
     * gameScreen.handleCommand and setLevel.
     */
    private int stage;
    /**
     * Set to a count of 30 for the menu screens and 7 during play.
     */
    public Layout backdrop;
    /**
     * Chooses one of the three slices of /result.png and what the left soft key does in state 20,
     * so it must stay within 0 to 2.
     */
    private int resultState;
    /**
     * Length of the leading run of non-zero save flags, recounted on each entry to state 16, and
     * the modulus for stepping stage.
     */
    private int unlockedGates;
    /**
     * Frame counter for the fish grid; it runs from 0 to 100 and then wraps.
     */
    private int animTick;

    public FishingScene() {
        this.storyPage = 0;
        // Both lists start with each index holding its own value, so cursor position and item code
        // match; the unset index 0 is 0 by default.
        int[] items = new int[8];
        items[1] = 1;
        items[2] = 2;
        items[3] = 3;
        items[4] = 4;
        items[5] = 5;
        items[6] = 6;
        items[7] = 7;
        this.menuItems = items;
        this.menuIndex = 0;
        int[] pause = new int[6];
        pause[1] = 1;
        pause[2] = 2;
        pause[3] = 3;
        pause[4] = 4;
        pause[5] = 5;
        this.pauseItems = pause;
        this.pauseIndex = 0;
        this.paused = false;
        this.initialized = false;
        this.loadProgress = 0;
        this.selectedAction = -1;
        this.stage = 0;
        this.backdrop = null;
        this.resultState = 0;
        this.unlockedGates = 0;
        this.animTick = 0;
        // backdrop was set to null just above, so this always creates a new Layout.
        if (this.backdrop == null) {
            this.backdrop = new Layout();
        }
        this.backdrop.setCount(30);
        // The unlock flags counted in setState(16) come from this shared SaveManager.
        this.saveManager = SaveManager.getInstance();
        // State 1 has no setup branch in setState, so this call does not touch gameScreen, which
        // is assigned on the next line.
        setState((byte) 1);
        // gameScreen must exist before any setState that reaches states 13 or 14, because their
        // setup and update call into it.
        this.gameScreen = new GameScreen(this);
        Platform.init("\u5927\u9c7c\u5403\u5c0f\u9c7c2011W", 10216, "APP_ID_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER", "/bbx/tbicon.png");
        // Entries 5 and 6 of the device's app properties are passed on to Platform after
        // Platform.init.
        Platform.configure(Device.getInstance().getAppProperties()[5], Device.getInstance().getAppProperties()[6]);
    }

    /**
     * Stores the index through setActionType and opens a type-95 dialog. The stored action only
     * runs later, when onKey sees the left soft key on that dialog and calls runAction.
     */
    public final void performAction(int index) {
        setActionType(index);
        showDialog("\u9700\u8981\u8054\u7f51\u624d\u80fd\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\uff0c\u662f\u5426\u7acb\u523b\u8054\u7f51", 95);
    }

    /**
     * Held keys reach gameScreen only during unpaused play and only when they match mask 16383.
     * The return value tells whether the key was passed on.
     */
    public final boolean onKeyHeld(int key) {
        if (this.state == 14 && !this.paused) {
            if (Draw.keyMatches(key, 16383)) {
                this.gameScreen.handleKey(key);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles one key press for the current state. Nothing follows the outer switch, so a break
     * and a return both end the method.
     */
    public final void onKey(int key) {
        // A type-95 dialog, opened by performAction, takes every key before any state handling.
        // The first mask connects and replays the deferred action; the second only closes the dialog.
        if (getDialogType() == 95) {
            if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                runAction();
                hideDialog();
                return;
            }
            if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                hideDialog();
            }
            return;
        }
        switch (this.state) {
            case 1:
                handleExitKey(key);
                return;
            case 2:
                // On the cover screen any non-zero key opens the story, whose setup loads page 0.
                if (key != 0) {
                    setState((byte) 101);
                    return;
                }
                break;
            case 3: {
                // While the exit dialog is up, the left soft key goes to state 18, whose setup
                // calls showPromo, and the right soft key just hides the dialog.
                if (isExitDialogShown()) {
                    if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                        setState((byte) 18);
                        break;
                    }
                    if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                        setExitDialogShown(false);
                        break;
                    }
                } else {
                    if (Draw.keyMatches(key, 4112)) {
                        // Adding the length before the modulo keeps the result non-negative: with
                        // index 0 and 8 items, (0 - 1 + 8) % 8 gives 7, the last item.
                        this.menuIndex = (this.menuIndex - 1 + this.menuItems.length) % this.menuItems.length;
                        break;
                    }
                    if (Draw.keyMatches(key, 8256)) {
                        // Wraps forward, so item 7 steps to 0.
                        this.menuIndex = (this.menuIndex + 1) % this.menuItems.length;
                        break;
                    }
                    if (Draw.keyMatches(key, 49184)) {
                        // Actions are chosen by the value stored at menuIndex, not by the position
                        // itself. Item 7 shows the exit dialog, which routes later keys to the
                        // exit-confirm branch above.
                        switch (this.menuItems[this.menuIndex]) {
                            case 0:
                                // State 16 is the gate screen, and its setup recounts
                                // unlockedGates before stage is stepped there.
                                setState((byte) 16);
                                break;
                            case 1:
                                openInfoScreen();
                                break;
                            case 2:
                                openMainScreen();
                                break;
                            case 3:
                                DialogScreen.openLinkAndExit();
                                break;
                            case 4:
                                // The sound screen can also be reached from the pause list; it
                                // returns to the paused game in that case.
                                setState((byte) 7);
                                break;
                            case 5:
                                setState((byte) 4);
                                break;
                            case 6:
                                setState((byte) 5);
                                break;
                            case 7:
                                setExitDialogShown(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 4: {
                // Mask 1028 scrolls the help text up and 2304 scrolls it down, the same masks that
                // move the pause cursor.
                if (Draw.keyMatches(key, 1028)) {
                    this.messageBox.scrollUp();
                    break;
                }
                if (Draw.keyMatches(key, 2304)) {
                    this.messageBox.scrollDown();
                    break;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    // The text block is reset before leaving, whichever screen follows.
                    this.messageBox.reset();
                    // Returning by direct assignment skips setState(14), whose setup would rebuild
                    // the level through gameScreen.handleCommand and clear paused. The paused game
                    // is kept as it was.
                    if (this.paused) {
                        this.state = 14;
                        break;
                    }
                    setState((byte) 3);
                }
                return;
            }
            // In this code state 5 is reached only from main menu item 6, so unlike help it always
            // returns to the main menu.
            case 5: {
                if (Draw.keyMatches(key, 1028)) {
                    this.messageBox.scrollUp();
                    break;
                }
                if (Draw.keyMatches(key, 2304)) {
                    this.messageBox.scrollDown();
                    break;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    setState((byte) 3);
                    this.messageBox.reset();
                }
                return;
            }
            case 7: {
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                    // The left soft key turns sound on and restarts /bg.mid, and the right soft
                    // key turns it off. Either way the player returns to the paused game or to the
                    // menu.
                    Device.getSound().setEnabled(true);
                    Device.getSound().play("/bg.mid", -1);
                    if (this.paused) {
                        this.state = 14;
                        break;
                    }
                    setState((byte) 3);
                    break;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    Device.getSound().setEnabled(false);
                    Device.getSound().stop();
                    if (this.paused) {
                        this.state = 14;
                        break;
                    }
                    setState((byte) 3);
                }
                return;
            }
            case 14: {
                // Any open dialog takes keys before the pause list or the game board.
                if (getDialogType() >= 0) {
                    // Dialog type 4 is the confirmation opened by pause item 5.
                    if (getDialogType() == 4) {
                        if (Draw.keyMatches(key, 49184)) {
                            // setState(20) has no setup branch and is replaced at once by
                            // setState(3), which resets the backdrop and clears paused. The state
                            // ends as 3.
                            setPaused(false);
                            setState((byte) 20);
                            setState((byte) 3);
                            hideDialog();
                            break;
                        }
                        if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                            hideDialog();
                            break;
                        }
                    } else if (getDialogType() == 3) {
                        if (Draw.keyMatches(key, 49184)) {
                            // Confirming dialog type 3 rebuilds the current stage through
                            // gameScreen.handleCommand.
                            this.gameScreen.handleCommand(this.stage);
                            hideDialog();
                            break;
                        }
                        if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                            hideDialog();
                            break;
                        }
                    } else if (getDialogType() != -1) {
                        if (Draw.keyMatches(key, 49184)) {
                            hideDialog();
                            break;
                        }
                    }
                } else {
                    // When paused is true, the pause list is drawn instead of the game board (see
                    // paintPauseMenu). Keys move through that list rather than going to
                    // gameScreen.
                    if (this.paused) {
                        if (Draw.keyMatches(key, 2304)) {
                            // Moves down with wrap-around: from the last of the 6 items back to 0.
                            this.pauseIndex = this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
                        } else {
                            if (Draw.keyMatches(key, 1028)) {
                                this.pauseIndex = this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1;
                            } else {
                                // The pause list confirms with mask 16416, not the 49184 mask used
                                // by the menu and dialogs. Other keys do nothing.
                                if (!Draw.keyMatches(key, 16416)) {
                                    break;
                                }
                                switch (this.pauseItems[this.pauseIndex]) {
                                    case 0:
                                        // Item 0 resumes play without reloading, since setPaused
                                        // changes only the flag, the cursor and the exit dialog.
                                        setPaused(false);
                                        break;
                                    case 1:
                                        openInfoScreen();
                                        break;
                                    case 2:
                                        openMainScreen();
                                        break;
                                    case 3:
                                        setState((byte) 7);
                                        break;
                                    case 4:
                                        setState((byte) 4);
                                        break;
                                    case 5:
                                        // Leaving play is not immediate; the type-4 dialog handled
                                        // above does the switch to the menu.
                                        showDialog("\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 4);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    } else {
                        // During unpaused play the left soft key pauses, and every other key goes
                        // to gameScreen.handleKey, with no mask check.
                        if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                            setPaused(true);
                            break;
                        }
                        this.gameScreen.handleKey(key);
                    }
                }
                return;
            }
            case 15: {
                // State 15 leaves the same way as help and sound: back to the paused game by
                // direct assignment, or to the menu.
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    if (this.paused) {
                        this.state = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                break;
            }
            case 16: {
                // With a type-2 dialog open, confirm hides it and moves to state 22, and the right
                // soft key hides it and goes to loading (state 13).
                if (getDialogType() == 2) {
                    if (!Draw.keyMatches(key, 49184)) {
                        if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                            hideDialog();
                            setState((byte) 13);
                        }
                        break;
                    }
                    hideDialog();
                    setState((byte) 22);
                } else {
                    if (Draw.keyMatches(key, 49184)) {
                        // setState(13) resets loadProgress to 0, and setLevel then selects the
                        // chosen stage before update starts feeding progress.
                        setState((byte) 13);
                        this.gameScreen.setLevel(this.stage);
                        break;
                    }
                    if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                        setState((byte) 3);
                        break;
                    }
                    if (Draw.keyMatches(key, 5140)) {
                        // stage cycles through the unlockedGates gates counted in
                        // setState(16). With 3 unlocked, stage 0 stepping back gives (0 - 1 + 3) %
                        // 3 = 2.
                        this.stage = (this.stage - 1 + this.unlockedGates) % this.unlockedGates;
                        break;
                    }
                    if (Draw.keyMatches(key, 10560)) {
                        this.stage = (this.stage + 1) % this.unlockedGates;
                    }
                }
                return;
            }
            case 18: {
                // On the promo screen the left soft key calls openLinkAndExit, and the right soft
                // key calls GameMidlet.exitApp and then Launcher.shutdown.
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                    DialogScreen.openLinkAndExit();
                    return;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    GameMidlet.exitApp();
                    Launcher.shutdown();
                    return;
                }
                break;
            }
            case 20: {
                // A value other than -1 from getNextState puts an overlay on the result screen
                // that only takes dismiss keys. In status 0 or 1 the right soft key leaves it at
                // -1, and other values ignore every key.
                if (getNextState() != -1) {
                    switch (getNextState()) {
                        case 0: {
                            if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                                setNextState((byte) -2);
                            }
                            break;
                        }
                        case 1:
                            break;
                        case 2:
                            return;
                        default:
                            return;
                    }
                    if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                        setNextState((byte) -1);
                    }
                    return;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                    // resultState 1 returns to gate select and 2 replays the same stage. Any other
                    // value moves on, so after stage 3 with result 0 the game loads stage 4.
                    if (this.resultState == 1) {
                        setState((byte) 16);
                        return;
                    }
                    if (this.resultState == 2) {
                        this.gameScreen.setLevel(this.stage);
                        setState((byte) 13);
                        return;
                    }
                    this.stage++;
                    this.gameScreen.setLevel(this.stage);
                    setState((byte) 13);
                    return;
                }
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    setState((byte) 16);
                    return;
                }
                // The submitted score is 20 points for each fish in the first three eaten counts;
                // counts {2, 0, 5} give (2 + 0 + 5) * 20 = 140, passed to startAction.
                if (getNextState() != 0) {
                    if (Draw.keyMatches(key, 32)) {
                        int sum = 0;
                        for (int idx = 0; idx < 3; ++idx) {
                            sum += this.gameScreen.getEatenCounts()[idx] * 20;
                        }
                        startAction(sum);
                        return;
                    }
                }
                return;
            }
            case 23: {
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_RIGHT)) {
                    setState((byte) 3);
                }
                return;
            }
            case 38: {
                // The left soft key moves to the cover screen (state 2).
                if (Draw.keyMatches(key, Launcher.KEY_SOFT_LEFT)) {
                    setState((byte) 2);
                    return;
                }
                break;
            }
            case 101: {
                // Each confirm loads the next page; past the last page nextStoryPage returns to
                // the menu.
                if (Draw.keyMatches(key, 49184)) {
                    nextStoryPage();
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Paints the current state. The final check paints any open dialog last, so it is drawn on top
     * of everything for every state.
     */
    public final void render(Graphics graphics) {
        switch (this.state) {
            case 1:
                // paintIntro returning true ends the intro. Music then starts, the main menu
                // opens and, if isLoaded() is false, the network prompt is shown.
                if (paintIntro(graphics, true)) {
                    Device.getSound().play("/bg.mid", -1);
                    setState((byte) 3);
                    if (!isLoaded()) {
                        performAction(0);
                    }
                }
                break;
            case 2: {
                Draw.drawImage(graphics, Draw.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on frames where randomInt(0, 3) is above 0, so it
                // flickers.
                if (Draw.randomInt(0, 3) > 0) {
                    graphics.setFont(this.device.getFont());
                    graphics.setColor(16711680);
                    graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", this.screenWidth / 2, this.screenHeight - 40, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            }
            case 3: {
                if (isExitDialogShown()) {
                    paintExitDialog(graphics);
                    break;
                }
                Draw.drawImage(graphics, Draw.loadImage("/cover.png"), 0, 0, 0);
                this.backdrop.paint(graphics);
                // The /fontbg.png panel is anchored at the bottom centre of the screen.
                int panelY = this.screenHeight;
                Image image = Draw.loadImage("/fontbg.png");
                int panelX = this.device.getCenterX();
                Draw.drawImage(graphics, image, panelX, panelY, Graphics.BOTTOM | Graphics.HCENTER);
                // The label sits 15 pixels below the panel's top edge: with a screen height of 320
                // and a panel 60 high, iconY is 320 - 45 = 275.
                int iconY = panelY - (image.getHeight() - 15);
                drawMenuLabel(graphics, this.menuItems[this.menuIndex], panelX, iconY);
                // The arrows are spread 20 pixels wider than the panel.
                drawArrows(graphics, panelX, iconY - 2, image.getWidth() + 20);
                break;
            }
            case 4: {
                paintBackground(graphics);
                this.messageBox.paint(graphics);
                // /xx.png is drawn left of centre while the text can scroll down, and /ss.png
                // right of centre while it can scroll up.
                if (this.messageBox.canScrollDown()) {
                    Draw.drawImage(graphics, Draw.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.messageBox.canScrollUp()) {
                    Draw.drawImage(graphics, Draw.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawButtons(graphics, (byte) -1, (byte) 1);
                break;
            }
            case 5: {
                paintBackground(graphics);
                this.messageBox.paint(graphics);
                if (this.messageBox.canScrollDown()) {
                    Draw.drawImage(graphics, Draw.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.messageBox.canScrollUp()) {
                    Draw.drawImage(graphics, Draw.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawButtons(graphics, (byte) -1, (byte) 1);
                break;
            }
            case 7: {
                paintBackground(graphics);
                Draw.drawImage(graphics, Draw.loadImage("/sound.png"), this.screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
                drawButtons(graphics, (byte) 3, (byte) 4);
                break;
            }
            case 13: {
                graphics.setColor(0);
                // The screen is cleared to black before the background because the loading view is
                // drawn on top of whatever was there.
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                paintBackground(graphics);
                Image image = Draw.loadImage("/process.png");
                int width = image.getWidth();
                Draw.drawImage(graphics, image, (this.screenWidth - width) / 2, 100, 0);
                Image barImage = Draw.loadImage("/process1.png");
                int barWidth = barImage.getWidth();
                int barX = (this.screenWidth - barWidth) / 2;
                // Multiplying before dividing keeps integer precision. With barWidth 102 and
                // progress 50, the bar shows 50 * 100 / 100 = 50 pixels.
                Draw.drawRegion(graphics, barImage, 0, 0, this.loadProgress * (barWidth - 2) / 100, barImage.getHeight(), 0, barX, 100, 0);
                graphics.setColor(16711680);
                graphics.setFont(Device.getInstance().getFont());
                // The text sits centred just above y = 90.
                graphics.drawString(new StringBuffer(String.valueOf(this.loadProgress)).append("% \u8f7d\u5165\u4e2d\u3002\u3002\u3002").toString(), this.screenWidth >> 1, 90, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 14:
                paintPauseMenu(graphics);
                if (getDialogType() >= 0) {
                    paintDialog(graphics);
                }
                break;
            case 16:
                paintGate(graphics);
                break;
            case 18:
                paintMenu(graphics);
                break;
            case 20:
                // The results panel is drawn over the game or pause view painted first.
                paintPauseMenu(graphics);
                paintResult(graphics);
                break;
            case 23:
                paintFishGrid(graphics);
                break;
            case 101: {
                Draw.fillScreen(graphics, 596039);
                // Draws the page image at the top; nextStoryPage placed messageBox just below it.
                Draw.drawImage(graphics, Draw.loadImage(new StringBuffer("/jq").append(this.storyPage).append(".png").toString()), this.device.getCenterX(), 10, Graphics.TOP | Graphics.HCENTER);
                this.messageBox.paint(graphics);
                drawButtons(graphics, (byte) 6, (byte) -1);
                break;
            }
            default:
                break;
        }
        if (getDialogType() != -1) {
            paintDialog(graphics);
        }
    }

    /**
     * Lays out ten fish portraits in a grid of four columns, each in a framed box with its name
     * underneath, and animates two frames.
     */
    private void paintFishGrid(Graphics graphics) {
        paintBackground(graphics);
        int topY = 35;
        graphics.setColor(4413093);
        graphics.fillRect(10, 35, this.screenWidth - 10 - 10, this.screenHeight - 60);
        graphics.setColor(115122);
        graphics.drawRect(10, 35, this.screenWidth - 10 - 10, this.screenHeight - 60);
        // The columns split the width inside 15-pixel margins. With a width of 240, colStep is
        // (240 - 30) / 4 = 52 and the columns are centred at 41, 93, 145 and 197.
        int colStep = (this.screenWidth - 15 - 15) / 4;
        int rowStep = (this.screenHeight - 60) / 3;
        int startX;
        int curX = startX = 15 + colStep / 2;
        topY += 20;
        // The post-increment compares the old value: when it was 100, it becomes 101 and is then
        // set to 0, so the counter covers 0 to 100.
        if (this.animTick++ == 100) {
            this.animTick = 0;
        }
        for (int n = 0; n < 10; ++n) {
            Image image = Draw.loadImage(new StringBuffer("/fish/pf").append(n).append(".png").toString());
            // Each /fish/pfN.png holds two frames side by side. animTick / 2 % 2 switches between
            // them every two frames.
            int halfW = image.getWidth() / 2;
            int height = image.getHeight();
            graphics.setColor(0);
            // The box is halfW wide and starts halfW / 2 left of curX, so it is centred on the
            // fish.
            graphics.fillRect(curX - halfW / 2, topY - height / 2, halfW, height);
            graphics.setColor(10179410);
            graphics.drawRect(curX - halfW / 2, topY - height / 2, halfW, height);
            Draw.drawRegion(graphics, image, halfW * (this.animTick / 2 % 2), 0, halfW, height, 0, curX, topY, Graphics.HCENTER | Graphics.VCENTER);
            int nameY = topY + 25;
            Image nameImage = Draw.loadImage("/fish/fishname.png");
            int nameW = nameImage.getWidth();
            // /fish/fishname.png is a vertical strip of 10 names, and fish n uses slice n.
            int sliceH = nameImage.getHeight() / 10;
            Draw.drawRegion(graphics, nameImage, 0, sliceH * n, nameW, sliceH, 0, curX, nameY, Graphics.TOP | Graphics.HCENTER);
            // After fish 3 and fish 7 the next fish starts a new row, so the rows hold 4, 4 and 2
            // fish.
            if (n % 4 == 3) {
                curX = startX;
                topY += rowStep;
            } else {
                curX += colStep;
            }
        }
        drawButtons(graphics, (byte) -1, (byte) 1);
    }

    /**
     * setState(101) sets storyPage to -1, so the first call shows page 0. Stepping past the last
     * page leaves storyPage on that page and returns to the main menu.
     */
    private void nextStoryPage() {
        this.storyPage++;
        // storyText sets the page count; it must have as many entries as there are /jqN.png
        // images.
        if (this.storyPage >= GameTables.storyText.length) {
            this.storyPage = GameTables.storyText.length - 1;
            setState((byte) 3);
            return;
        }
        Image image = Draw.loadImage(new StringBuffer("/jq").append(this.storyPage).append(".png").toString());
        // The text area starts 25 pixels below the page image, keeps 15-pixel side margins and
        // leaves 20 pixels at the bottom.
        this.messageBox.setText(GameTables.storyText[this.storyPage], this.device.getFont(), 15, image.getHeight() + 25, this.screenWidth - 30, this.screenHeight - image.getHeight() - 25 - 20, 0);
        this.messageBox.setAlignment((byte) 1);
        this.messageBox.setColor(16777215);
        this.messageBox.setLineSpacing(2);
    }

    private void paintGate(Graphics graphics) {
        Draw.drawImage(graphics, Draw.loadImage("/gatebg.png"), 0, 0, 0);
        // One marker is drawn for each entry in GameTables.gatePositions: /p1.png for unlocked
        // gates and /p0.png for the rest.
        for (int i = 0; i < GameTables.gatePositions.length; ++i) {
            Image image;
            // Gates below unlockedGates are drawn as unlocked. The marker for the current stage is
            // skipped on some frames so it blinks, and stage must stay below gatePositions.length.
            if (i < this.unlockedGates) {
                image = Draw.loadImage("/p1.png");
            } else {
                image = Draw.loadImage("/p0.png");
            }
            Draw.drawImage(graphics, image, GameTables.gatePositions[i][0], GameTables.gatePositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
        }
        if (Draw.randomInt(0, 3) != 1) {
            Draw.drawImage(graphics, Draw.loadImage("/p2.png"), GameTables.gatePositions[this.stage][0], GameTables.gatePositions[this.stage][1], Graphics.HCENTER | Graphics.VCENTER);
        }
        // With a dialog open, the buttons are replaced by the dialog.
        if (getDialogType() != -1) {
            paintDialog(graphics);
            return;
        }
        drawButtons(graphics, (byte) 0, (byte) 1);
    }

    /**
     * Paused, it draws every pause item from /pause.png at 30-pixel steps from y = 80 (six items
     * span 80 to 230). Only the selected item also gets arrows.
     */
    private void paintPauseMenu(Graphics graphics) {
        if (this.paused) {
            Draw.drawImage(graphics, Draw.loadImage("/commbg.png"), 0, 0, 0);
            this.backdrop.paint(graphics);
            int centerX = this.screenWidth >> 1;
            int y = 80;
            for (int i = 0; i < this.pauseItems.length; ++i) {
                int item = this.pauseItems[i];
                Image image = Draw.loadImage("/pause.png");
                int width = image.getWidth();
                // Each slice is chosen by the item's value, so reordering pauseItems reorders the
                // drawn labels as well.
                int sliceH = image.getHeight() / 6;
                if (i == this.pauseIndex) {
                    Draw.drawRegion(graphics, image, 0, item * sliceH, width, sliceH, 0, centerX, y, Graphics.TOP | Graphics.HCENTER);
                    drawArrows(graphics, centerX, y - 3, Draw.loadImage("/fontbg.png").getWidth());
                } else {
                    Draw.drawRegion(graphics, image, 0, item * sliceH, width, sliceH, 0, centerX, y, Graphics.TOP | Graphics.HCENTER);
                }
                y += 30;
            }
            return;
        }
        // Unpaused, it draws the board from gameScreen and a single soft button.
        this.gameScreen.render(graphics);
        drawButtons(graphics, (byte) 2, (byte) -1);
    }

    /**
     * Draws the result slice for resultState, one row for each of the first three fish with its
     * eaten count, and a status line and buttons chosen by getNextState.
     */
    private void paintResult(Graphics graphics) {
        GameTables.drawBackground(graphics);
        GameTables.drawBackground(graphics);
        int y = 50;
        int panelX = this.device.getCenterX();
        Image image = Draw.loadImage("/result.png");
        int width = image.getWidth();
        int sliceH = image.getHeight() / 3;
        Draw.drawRegion(graphics, image, 0, sliceH * this.resultState, width, sliceH, 0, panelX, 50, Graphics.BOTTOM | Graphics.HCENTER);
        y += 3;
        // Rows start 3 pixels below the heading and each moves down by its fish image's height.
        // Only the first half of each image, one frame, is drawn.
        for (int i = 0; i < 3; ++i) {
            image = Draw.loadImage(new StringBuffer("/fish/f").append(i).append(".png").toString());
            int halfW = image.getWidth() / 2;
            int height = image.getHeight();
            y += height;
            Draw.drawRegion(graphics, image, 0, 0, halfW, height, 0, panelX - 10, y, Graphics.VCENTER | Graphics.RIGHT);
            // A zero count is drawn after slice 10 of the 11 slices in /life.png, with the number
            // moved 15 pixels right. With a width of 110 that slice starts at x = 100 and is 10
            // wide.
            if (this.gameScreen.getEatenCounts()[i] == 0) {
                Draw.drawRegion(graphics, Draw.loadImage("/life.png"), Draw.loadImage("/life.png").getWidth() / 11 * 10, 0, Draw.loadImage("/life.png").getWidth() / 11, Draw.loadImage("/life.png").getHeight(), 0, panelX, y, Graphics.VCENTER | Graphics.LEFT);
                Draw.drawNumber(graphics, Draw.loadImage("/life.png"), true, -this.gameScreen.getEatenCounts()[i], panelX + 15, y, Graphics.VCENTER | Graphics.LEFT);
            } else {
                Draw.drawNumber(graphics, Draw.loadImage("/life.png"), true, -this.gameScreen.getEatenCounts()[i], panelX, y, Graphics.VCENTER | Graphics.LEFT);
            }
        }
        // The line at y + 70 is drawn for every status except 0.
        if (getNextState() != 0) {
            graphics.setColor(16711680);
            graphics.drawString("\u63095\u952e  \u63d0\u4ea4\u6210\u7ee9", panelX, y + 70, Graphics.TOP | Graphics.HCENTER);
        }
        // Each status value (2, 1 or 0) draws its own line of text; any other value, -1 included,
        // shows the two-button bar instead.
        if (getNextState() == 2) {
            GameTables.drawBackground(graphics);
            graphics.setColor(16711680);
            graphics.drawString("\u8bf7\u7a0d\u540e\u6b63\u5728\u63d0\u4ea4\u6210\u7ee9", panelX, y - 20, Graphics.TOP | Graphics.HCENTER);
        } else if (getNextState() == 1) {
            graphics.setColor(16711680);
            graphics.drawString("\u63d0\u4ea4\u5931\u8d25\uff01", panelX, y + 37, Graphics.TOP | Graphics.HCENTER);
            drawButtons(graphics, (byte) -1, (byte) 1);
        } else if (getNextState() == 0) {
            graphics.setColor(16711680);
            graphics.drawString("\u63d0\u4ea4\u6210\u529f\uff01", panelX, y + 37, Graphics.TOP | Graphics.HCENTER);
            drawButtons(graphics, (byte) -1, (byte) 1);
        } else {
            drawButtons(graphics, (byte) 6, (byte) 1);
        }
    }

    // Draws the two halves of the selection arrows around a menu entry, jittering horizontally.
    private static void drawArrows(Graphics graphics, int x, int y, int totalWidth) {
        Image image = Draw.loadImage("/menujt.png");
        // The offset moves the two halves in opposite directions, so the gap between them widens
        // or narrows by up to two pixels.
        int offset = Draw.randomInt(-1, 1);
        int halfW = image.getWidth() >> 1;
        y += 3;
        Draw.drawRegion(graphics, image, 0, 0, halfW, image.getHeight(), 0, x - totalWidth / 2 + offset, y, Graphics.TOP | Graphics.HCENTER);
        Draw.drawRegion(graphics, image, halfW, 0, halfW, image.getHeight(), 0, x + totalWidth / 2 - offset, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * /menuf.png is cut into 8 equal slices, so index must be within 0 to 7. paintBackground
     * reuses slices 4 to 6 as screen titles.
     */
    private static void drawMenuLabel(Graphics graphics, int index, int x, int y) {
        Image image = Draw.loadImage("/menuf.png");
        int sliceH = image.getHeight() / 8;
        Draw.drawRegion(graphics, image, 0, sliceH * index, image.getWidth(), sliceH, 0, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * States 4, 5 and 15 draw a title slice without the backdrop, state 23 draws both, and other
     * states draw only the backdrop. State 22 also gets /shop.png.
     */
    private void paintBackground(Graphics graphics) {
        Draw.drawImage(graphics, Draw.loadImage("/commbg.png"), 0, 0, 0);
        int index = -1;
        switch (this.state) {
            case 4:
                index = 5;
                break;
            case 5:
                index = 6;
                break;
            case 15:
                index = 5;
                break;
            case 23:
                index = 4;
                // fallthrough: state 23 also paints the backdrop
            default:
                this.backdrop.paint(graphics);
                break;
        }
        int centerX = this.screenWidth >> 1;
        if (index != -1) {
            drawMenuLabel(graphics, index, this.screenWidth >> 1, 10);
            return;
        }
        if (this.state == 22) {
            Draw.drawImage(graphics, Draw.loadImage("/shop.png"), centerX, 10, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * The state is stored before setup, so code run during setup and the next frame see the new
     * value. The clearCache and System.gc calls run after every change, including no-op states.
     */
    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 3:
                this.backdrop.setCount(30);
                // Returning to the menu always clears the pause flag, so later sub-screens return
                // to the menu and not to play.
                this.setPaused(false);
                break;
            case 4:
                if (messageBox == null) {
                    messageBox = new TextBlock();
                }
                messageBox.setText(this.device.getHelpText(), this.device.getFont(), 20, 40, this.screenWidth - 40, this.screenHeight - 80, 3);
                messageBox.setColor(16777215);
                messageBox.setLineSpacing(0);
                break;
            case 5:
                if (messageBox == null) {
                    messageBox = new TextBlock();
                }
                messageBox.setText(this.device.getAboutText(), this.device.getFont(), 20, 40, this.screenWidth - 40, this.screenHeight - 80, 0);
                messageBox.setColor(16777215);
                messageBox.setLineSpacing(0);
                break;
            case 13:
                this.loadProgress = 0;
                break;
            case 14:
                // Entering play rebuilds the stage through handleCommand(stage) and unpauses. For
                // that reason the pause screens return to state 14 by direct assignment instead.
                this.backdrop.setCount(7);
                this.selectedAction = -1;
                this.gameScreen.handleCommand(this.stage);
                this.setPaused(false);
                break;
            case 16:
                int[] flags = this.saveManager.getFlags();
                this.unlockedGates = 0;
                // Only the leading run of non-zero unlock flags is counted, and the first zero
                // ends it. Flags {1, 1, 0, 1} give unlockedGates 2.
                for (int i = 0; i < flags.length && flags[i] != 0; ++i) {
                    ++this.unlockedGates;
                }
                break;
            case 18:
                this.showPromo();
                break;
            case 101:
                // The cursor is set to -1 so the increment in nextStoryPage lands on page 0.
                this.storyPage = -1;
                nextStoryPage();
                break;
            default:
                break;
        }
        Draw.clearCache();
        System.gc();
    }

    /**
     * Runs one tick: it feeds the loader in state 13 and advances unpaused play in state 14.
     */
    public final void update() {
        switch (this.state) {
            case 13:
                // handleCommand receives progress before the increment: 0, 10 and so on up to 100
                // in 11 ticks. On the tick where it sees 100, the state moves to 14.
                this.gameScreen.handleCommand(this.loadProgress);
                if (this.loadProgress >= 100) {
                    this.loadProgress = 100;
                    this.setState((byte) 14);
                } else {
                    this.loadProgress += 10;
                }
                break;
            case 14:
                if (!this.paused && this.selectedAction == -1) {
                    this.gameScreen.update();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any change of paused also returns the pause cursor to the first item and hides the exit
     * dialog.
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        this.pauseIndex = 0;
        this.setExitDialogShown(false);
    }

    /**
     * A result of 0 on stage 9 becomes 1, so the left soft key in state 20 returns to gate select
     * and stage never goes above 9 on that path.
     */
    public final void setResultState(int resultState) {
        this.resultState = resultState;
        if (this.stage == 9 && resultState == 0) {
            this.resultState = 1;
        }
    }
}
