package de.dradeto.soft.GoldHunter;

class TickRunnable implements Runnable {

    final GoldHunterGameView board;

    TickRunnable(GoldHunterGameView android) {
        board = android;
    }

    @Override
    public void run() {

        GoldHunterGameView.getGame(board).lives--;
        if (GoldHunterGameView.getGame(board).lives <= 0) {
            board.showingFailure = true;
            board.failureTimer = 100;
            board.countingDown = true;
        }

        try {
            GoldHunterGameView.getGame(board).loadLevel(GoldHunterGameView.getMessage(board));
        } catch (Exception exc) {
        }
    }
}
