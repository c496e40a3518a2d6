package matlab;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MATLAB shell object that MATLAB hands to a browser it hosts
 * (html.view.MatlabView calls evalNoOutput reflectively). It evaluates nothing: it prints
 * each command and keeps it.
 */
public class MatlabShell {
    private final List<String> commands = new ArrayList<String>();

    public void evalNoOutput(String command) {
        commands.add(command);
        System.out.println(">> " + command);
    }

    public List<String> getCommands() {
        return commands;
    }
}
