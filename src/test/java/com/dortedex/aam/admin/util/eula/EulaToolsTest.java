/*
 * Each test writes SBOM JSON, calls one tool's main, finds the CSV it produced with csvFiles and
 * reads it back through rows; moveWorkingDirectory and restoreWorkingDirectory swap user.dir
 * around every test so the tools work inside the per-test workDir.
 */
package com.dortedex.aam.admin.util.eula;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Both EULA tools on a small SBOM. They read and write under the working directory's source
 * path, so the tests move user.dir to a temporary directory.
 */
class EulaToolsTest {

    private static final List<String> HEADER = List.of("module name", "name", "version", "language", "licenses", "licenseText");

    /**
     * The SBOM has a nested component, a base64 licence text, a component with the nnlib- prefix,
     * one with no licences, a licence expression and a repeat of alpha, and the assertions below
     * treat each of these differently.
     */
    private static final String SBOM = """
            {"components": [
              {"name": "alpha", "version": "1.0", "licenses": [{"license": {"id": "MIT"}}],
               "externalReferences": [{"url": "https://example.org/alpha"}],
               "components": [{"name": "alpha-core", "version": "1.1",
                               "licenses": [{"license": {"name": "Custom", "text": {"content": "%s"}}}]}]},
              {"name": "nnlib-base", "version": "2.0", "licenses": [{"license": {"id": "MIT"}}]},
              {"name": "beta", "version": "3.1"},
              {"name": "gamma", "version": "0.9", "licenses": [{"expression": "Apache-2.0 OR MIT"}]},
              {"name": "alpha", "version": "1.0", "licenses": [{"license": {"id": "MIT"}}]}
            ]}""".formatted(Base64.getEncoder().encodeToString("Use it\nfreely.".getBytes(StandardCharsets.UTF_8)));

    @TempDir
    Path workDir;

    private String userDir;
    private Path eulaDir;

    @BeforeEach
    void moveWorkingDirectory() throws IOException {
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", workDir.toString());
        // The path is built by appending EulaUtil.EULA_DIR to the workDir string, matching where
        // the tools read and write once user.dir points at workDir.
        eulaDir = Files.createDirectories(Path.of(workDir + EulaUtil.EULA_DIR));
    }

    @AfterEach
    void restoreWorkingDirectory() {
        // Restoring it means later tests in the same JVM see the real working directory.
        System.setProperty("user.dir", userDir);
    }

    private static List<List<String>> rows(Path csv) throws IOException {
        try (Reader reader = Files.newBufferedReader(csv); CSVParser parser = CSVParser.parse(reader, CSVFormat.DEFAULT)) {
            return parser.getRecords().stream().map(CSVRecord::toList).toList();
        }
    }

    private List<Path> csvFiles(String prefix) throws IOException {
        try (var files = Files.list(eulaDir)) {
            return files.filter(f -> f.getFileName().toString().startsWith(prefix) && f.toString().endsWith(".csv")).toList();
        }
    }

    @Test
    void eulaUtilWritesEveryComponentButTheOwnLibraries() throws IOException {
        Files.writeString(eulaDir.resolve("nspadmin-sbom.json"), SBOM);

        // The argument is the bare name of the file written into eulaDir above.
        EulaUtil.main(new String[]{"nspadmin-sbom.json"});

        assertThat(csvFiles("nspadmin-sbom_")).hasSize(1);
        // Expected: nnlib-base is left out, both alpha entries stay in input order, alpha's
        // externalReferences URL fills the licenseText column, the decoded custom text loses its
        // line break, and beta and gamma get no licence columns.
        assertThat(rows(csvFiles("nspadmin-sbom_").getFirst())).containsExactly(
                HEADER,
                List.of("alpha@1.0", "alpha", "1.0", "java", "MIT", "https://example.org/alpha"),
                List.of("alpha-core@1.1", "alpha-core", "1.1", "java", "Custom", "Use itfreely."),
                List.of("beta@3.1", "beta", "3.1", "java"),
                List.of("gamma@0.9", "gamma", "0.9", "java"),
                List.of("alpha@1.0", "alpha", "1.0", "java", "MIT"));
    }

    @Test
    void eulaUtil2MergesTheDirectorysFilesSortedByLicenceWithoutRepeats() throws IOException {
        Path sboms = Files.createDirectory(workDir.resolve("sboms"));
        Files.writeString(sboms.resolve("application-sbom.json"), SBOM);
        // The upper-case .JSON extension is still read, as delta's row shows, while notes.txt is
        // skipped.
        Files.writeString(sboms.resolve("aamproweb-sbom.JSON"), """
                {"components": [{"name": "delta", "version": "4.0",
                  "licenses": [{"license": {"id": "BSD-3-Clause", "url": "https://example.org/bsd"}}]}]}""");
        Files.writeString(sboms.resolve("notes.txt"), "not an SBOM");

        EulaUtil2.main(new String[]{sboms.toString()});
        // A second run on the same inputs must not overwrite the first: two files result, one of
        // them ending in _1.csv.
        EulaUtil2.main(new String[]{sboms.toString()});

        List<Path> written = csvFiles("eula_");
        assertThat(written).hasSize(2);
        assertThat(written).anyMatch(f -> f.getFileName().toString().endsWith("_1.csv"));
        // Here rows come sorted by licence text, the repeated alpha collapses into the entry with
        // its URL, beta and nnlib-base are dropped, gamma keeps its expression, and delta is
        // expected with language js.
        assertThat(rows(written.getFirst())).containsExactly(
                HEADER,
                List.of("gamma@0.9", "gamma", "0.9", "java", "Apache-2.0 OR MIT"),
                List.of("delta@4.0", "delta", "4.0", "js", "BSD-3-Clause", "https://example.org/bsd"),
                List.of("alpha-core@1.1", "alpha-core", "1.1", "java", "Custom", "Use itfreely."),
                List.of("alpha@1.0", "alpha", "1.0", "java", "MIT", "https://example.org/alpha"));
        // The output goes to eulaDir, never into the input directory.
        try (var inputs = Files.list(sboms)) {
            assertThat(inputs).noneMatch(f -> f.toString().endsWith(".csv"));
        }
    }
}
