/*
 * Reads every .json file in a directory, flattens each file's nested "components" arrays into
 * Component objects, and turns them into CSV rows. Each row holds name@version, name, version, a
 * language, a license and the license text or a URL. All rows are sorted by license and written to
 * a new dated CSV file. main drives the flow: traverse collects one file's components,
 * prepareCsvData builds that file's rows, and the nested static classes are the Jackson binding
 * targets. The one shared ObjectMapper does both tree parsing and binding.
 */
package com.dortedex.aam.admin.util.eula;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.boot.system.SystemProperties;

class EulaUtil2 {

    /**
     * Appended to the user.dir working directory, so the default input directory and the output
     * location both assume the program runs from the project root.
     */
    static final String EULA_DIR = "/src/main/java/com/dortedex/aam/admin/util/eula/";
    static final String[] CSV_HEADER = new String[]{
            "module name", "name", "version", "language", "licenses", "licenseText"};
    static final String COMPONENT_NODE = "components";

    static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        String eulaPath = SystemProperties.get("user.dir") + EULA_DIR;
        // A first argument replaces only the input directory; the CSV is still written under
        // eulaPath.
        final File dir = (args.length > 0) ? new File(args[0]) : new File(eulaPath);
        // listFiles returns null when dir is not a readable directory, and the check below treats
        // that the same as finding no files.
        File[] jsonFiles = dir.listFiles((f, name) -> name.toLowerCase().endsWith(".json"));

        if (jsonFiles == null || jsonFiles.length == 0) {
            System.out.println("No .json files found in " + dir.getAbsolutePath());
            return;
        }

        List<List<String>> allCsvData = new ArrayList<>();
        for (File sbom : jsonFiles) {
            JsonNode tree = OBJECT_MAPPER.readTree(sbom);
            List<Component> components = new ArrayList<>();
            traverse(tree, components);
            allCsvData.addAll(prepareCsvData(components, sbom.getName()));
        }

        // sort by license name
        allCsvData.sort((a, b) -> {
            // Column 4 is the license. Rows kept without license columns have four entries and
            // compare as "", so they sort first. compareToIgnoreCase treats "mit" and "MIT" as
            // equal, and List.sort is stable, so ties keep their file and component order.
            String licA = a.size() > 4 ? a.get(4) : "";
            String licB = b.size() > 4 ? b.get(4) : "";
            return licA.compareToIgnoreCase(licB);
        });

        // The name is eula_ plus day-month-year. If that file exists, the loop tries
        // eula_<date>_1.csv, then _2 and so on until a free name is found, so earlier exports from
        // the same day are not overwritten.
        String baseName = eulaPath + "eula_" +
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        String csvPath = baseName + ".csv";
        File csvFile = new File(csvPath);
        int suffix = 1;
        while (csvFile.exists()) {
            csvFile = new File(baseName + "_" + suffix + ".csv");
            suffix++;
        }

        // The header row comes from CSV_HEADER, and each record is printed with as many columns as
        // its list holds. Closing the printer flushes buffered output into the writer before the
        // writer closes.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(csvFile));
             CSVPrinter csvPrinter = new CSVPrinter(bufferedWriter,
                     CSVFormat.Builder.create().setHeader(CSV_HEADER).build())) {

            for (List<String> r : allCsvData) {
                csvPrinter.printRecord(r);
            }
        }
    }

    /**
     * Pre-order walk: each entry of the node's "components" array is bound and added before its
     * own nested "components" are visited, so children follow their parent in the list. Binding
     * from node.toString() parses the JSON again, and Component skips the nested array because
     * unknown properties are ignored.
     */
    static void traverse(JsonNode tree, List<Component> components) throws JsonProcessingException {
        for (JsonNode node : tree.get(COMPONENT_NODE)) {
            Component component = OBJECT_MAPPER.readValue(node.toString(), Component.class);
            components.add(component);
            if (node.get(COMPONENT_NODE) != null) {
                traverse(node, components);
            }
        }
    }

    static List<List<String>> prepareCsvData(List<Component> components,String fileName) {
        List<List<String>> data = new ArrayList<>();
        // seen is local to one call, so duplicates are dropped within one file only; the same
        // name@version found in two files gives two rows.
        Set<String> seen = new HashSet<>();

        for (Component component : components) {

            // skip libs named "nnlib"
            if (component.getName().contains("nnlib")) {
                continue;
            }

            String key = component.getName() + "@" + component.getVersion();
            if (!seen.add(key)) {
                continue;
            }
            List<String> row = new ArrayList<>();

            row.add(key);
            row.add(component.getName());
            row.add(component.getVersion());

            // Language comes from the lower-cased source file name: "Application-x.json" gives
            // java, "aamproweb.json" gives js, and any other name gives c.
            if ((fileName.toLowerCase().contains("application")) || (fileName.toLowerCase().contains("nspadmin"))) {
                row.add("java");
            } else if (fileName.toLowerCase().contains("aamproweb")) {
                row.add("js");
            } else {
                row.add("c");
            }

            // A component with a null licenses list produces no row, because rows are only added
            // inside this branch. Only the first license entry is read, and getFirst throws on an
            // empty list.
            if (component.getLicenses() != null) {
                LicenseInner licenseInner = component.getLicenses().getFirst().getLicenseInner();
                if (licenseInner != null && licenseInner.getId() != null) {
                    // Precedence for the license column: id, then name, then the entry's
                    // expression.
                    row.add(licenseInner.getId());
                } else if (licenseInner != null && licenseInner.getName() != null) {
                    row.add(licenseInner.getName());
                } else {
                    if (component.getLicenses().getFirst().getExpression() != null) {
                        row.add(component.getLicenses().getFirst().getExpression());
                    } else {
                        // license without name: keep the row without license columns
                        data.add(row);
                        continue;
                    }
                }

                // Precedence for the text column: the license text, Base64-decoded with newlines
                // removed; else the component's first external reference URL; else the license
                // URL. If none applies, the row keeps five columns.
                if (licenseInner != null && licenseInner.getText() != null) {
                    row.add(new String(Base64.getDecoder().decode(licenseInner.getText().getContent())).replace("\n", ""));
                } else if (component.getExternalReferences() != null) {
                    row.add(component.getExternalReferences().getFirst().getUrl());
                } else if (licenseInner != null && licenseInner.getUrl() != null) {
                    row.add(licenseInner.getUrl());
                }
                data.add(row);
            }
        }
        return data;
    }


    /**
     * Holds a license's text object; prepareCsvData decodes content as Base64.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class LicenseInnerText {
        private String content;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class LicenseInner {
        private String id;
        private LicenseInnerText text;
        private String name;
        private String url;
    }

    /**
     * One element of a component's licenses array: a nested license object bound from the JSON key
     * "license", an expression string, or both.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class License {
        @JsonProperty("license")
        private LicenseInner licenseInner;
        private String expression;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class ExternalRef {
        private String url;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Component {
        private String type;
        private String name;
        private String version;
        private List<License> licenses;
        private List<ExternalRef> externalReferences;
    }


}
