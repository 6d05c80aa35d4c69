package prj.chameleon.channelapi;

/** The game's account listener, handed to login. */
public interface IAccountActionListener {
}
