package app.log;

/** Whatever owns a ConsoleLogListener. */
public interface ConsoleLogHost {
}
