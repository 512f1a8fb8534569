// Stand-in for Minecraft's ProblemReporter: collects problems met while saving or loading, by path.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        public ProblemReporter forChild(PathElement child) {
            return this;
        }

        public void report(Problem problem) {
        }
    };

    ProblemReporter forChild(PathElement child);

    void report(Problem problem);

    @FunctionalInterface
    interface PathElement {
        String get();
    }

    @FunctionalInterface
    interface Problem {
        String description();
    }


    record FieldPathElement(String name) implements PathElement {
        public String get() {
            return "." + name;
        }
    }

    class Collector implements ProblemReporter {
        private final String path;
        private final List<String> problems;

        public Collector() {
            this("", new ArrayList<>());
        }

        public Collector(PathElement root) {
            this(root.get(), new ArrayList<>());
        }

        private Collector(String path, List<String> problems) {
            this.path = path;
            this.problems = problems;
        }

        @Override
        public ProblemReporter forChild(PathElement child) {
            return new Collector(path + child.get(), problems);
        }

        @Override
        public void report(Problem problem) {
            problems.add(path + ": " + problem.description());
        }

        public boolean isEmpty() {
            return problems.isEmpty();
        }

        public List<String> problems() {
            return problems;
        }

        public String getReport() {
            return String.join("\n", problems);
        }
    }

    /** Logs what was collected when closed. */
    class ScopedCollector extends Collector implements AutoCloseable {
        private final Logger logger;

        public ScopedCollector(PathElement root, Logger logger) {
            super(root);
            this.logger = logger;
        }

        public ScopedCollector(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void close() {
            if (!isEmpty()) logger.warn("Problems:\n{}", getReport());
        }
    }
}
