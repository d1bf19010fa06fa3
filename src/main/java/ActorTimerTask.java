import java.util.TimerTask;

/**
 * Ends a stomped creature's time on its back: it turns back to the sequence it had and walks
 * again at the speed it was created with.
 */
final class ActorTimerTask extends TimerTask {
    private Actor actor;

    ActorTimerTask(Actor actor) {
        this.actor = actor;
    }

    public void run() {
        GameScreen2.handleEvent(actor);
        actor.setVelocity(-1, 0);
    }
}
