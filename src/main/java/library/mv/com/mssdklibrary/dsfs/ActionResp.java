package library.mv.com.mssdklibrary.dsfs;

/**
 * Declares no members of its own, so only its type tells it apart.
 */
public class ActionResp {
}
