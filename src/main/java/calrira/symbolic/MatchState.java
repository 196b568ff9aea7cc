package calrira.symbolic;

/**
 * The state of one match of an expression against another: the context
 * that every matching hook passes along.
 */
public class MatchState {
}
