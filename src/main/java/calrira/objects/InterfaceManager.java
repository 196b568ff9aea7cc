package calrira.objects;

/**
 * The interfaces of an environment.  The environment hands it out; nothing
 * in the program asks it for anything yet.
 */
public class InterfaceManager {
}
