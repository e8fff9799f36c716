/*
 * Takes one life from the view's game, and once lives reach zero or below it sets the failure
 * display with a timer of 100 and a countdown. It then reloads the level from the view's message
 * even then, ignoring any exception.
 */
package de.dradeto.soft.GoldHunter;

class TickRunnable implements Runnable {

    final GoldHunterGameView view;

    TickRunnable(GoldHunterGameView view) {
        this.view = view;
    }

    @Override
    public void run() {

        GoldHunterGameView.getGame(view).lives--;
        if (GoldHunterGameView.getGame(view).lives <= 0) {
            view.showingFailure = true;
            view.failureTimer = 100;
            view.countingDown = true;
        }

        try {
            GoldHunterGameView.getGame(view).loadLevel(GoldHunterGameView.getMessage(view));
        } catch (Exception exc) {
        }
    }
}
