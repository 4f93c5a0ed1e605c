/*
 * Names the two kinds of ad card: notification and full screen.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.card;

/**
 * Ad card kinds
 */
public class AdCard {
    public enum CardKind {
        NOTIFICATION, FULLSCREEN
    }
}
