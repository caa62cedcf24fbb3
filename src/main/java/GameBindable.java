/**
 * Lets an object receive the GameScreen it works with, through one bindGame call.
 */
interface GameBindable {
    void bindGame(GameScreen game);
}
