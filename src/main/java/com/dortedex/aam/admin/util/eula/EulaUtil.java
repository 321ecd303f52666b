/*
 * Command-line tool that turns an SBOM JSON file into a licence CSV. main reads the file named in
 * the first argument, traverse flattens the nested component tree into a list, and prepareCsvData
 * maps each component to a row that CSVPrinter then writes. The nested static classes are Jackson
 * targets for the component fields the tool reads.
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
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.boot.system.SystemProperties;

class EulaUtil {

  /**
   * Input and output paths are resolved from the working directory, so the tool has to run from
   * the project root.
   */
  static final String EULA_DIR = "/src/main/java/com/dortedex/aam/admin/util/eula/";
  /**
   * Rows can be shorter than this six-column header: a row stops after four cells when there is no
   * licence, and after five when there is no text or URL.
   */
  static final String[] CSV_HEADER = new String[]{
      "module name", "name", "version", "language", "licenses", "licenseText"};
  static final String COMPONENT_NODE = "components";
  static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  /**
   * main method to run the preparation of EULA for sbom json file.
   * filename (in the ../eula dir) of .json should be sent as an argument to this method.
   *
   * @param args should contain filename (string)
   * @throws IOException represents default exception
   */
  public static void main(String[] args) throws IOException {
    // name of sbom json file
    String fileName = args[0];
    // For example, the argument sbom.json resolves to user.dir plus EULA_DIR plus sbom.json, and
    // the output becomes sbom_ followed by the date in yyyy-MM-dd form and .csv in the same
    // directory.
    File sbom = new File(
        SystemProperties.get("user.dir") + EULA_DIR + fileName);

    JsonNode tree = new ObjectMapper().readTree(sbom);
    List<Component> components = new ArrayList<>();
    traverse(tree, components);

    // The extension is removed at the last dot of the input name before the date suffix is added.
    try (BufferedWriter bufferedWriter = new BufferedWriter(
        new FileWriter(SystemProperties.get("user.dir") + EULA_DIR
            + fileName.substring(0, fileName.lastIndexOf('.'))
            + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            + ".csv"));
        CSVPrinter csvPrinter = new CSVPrinter(bufferedWriter,
            CSVFormat.Builder.create().setHeader(CSV_HEADER).build());) {
      for (List<String> rec : prepareCsvData(components, fileName)) {
        csvPrinter.printRecord(rec);
      }
    }
  }

  /**
   * Walks depth first: each component is added before its own children. The node passed in must
   * have a components array, and recursion happens only when a child has one.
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

  static List<List<String>> prepareCsvData(List<Component> components, String fileName) {
    List<List<String>> data = new ArrayList<>();
    for (Component component : components) {
      // Components whose name contains nnlib produce no row at all.
      if (component.getName().contains("nnlib")) {
        continue;
      }
      List<String> row = new ArrayList<>();
      row.add(component.getName() + "@" + component.getVersion());
      row.add(component.getName());
      row.add(component.getVersion());
      // The language cell is java only when the lowercased input file name contains nspadmin;
      // otherwise it is empty.
      row.add(fileName.toLowerCase().contains("nspadmin") ? "java" : "");

      if (component.getLicenses() == null) {
        data.add(row);
        continue;
      }
      // Only the first licence entry of a component is used.
      LicenseInner licenseInner = component.getLicenses().getFirst().getLicenseInner();
      // The licence id takes priority over the name; when neither is present, the row ends after
      // four cells.
      if (licenseInner != null && licenseInner.getId() != null) {
        row.add(licenseInner.getId());
      } else {
        if (licenseInner == null || licenseInner.getName() == null) {
          data.add(row);
          continue;
        }
        row.add(licenseInner.getName());
      }
      // Preference order is the decoded licence text, then the first external reference URL, then
      // the licence URL. The text is Base64-decoded with the platform charset and has its newlines
      // removed.
      if (licenseInner.getText() != null) {
        row.add(new String(Base64.getDecoder().decode(licenseInner.getText().getContent())).replace(
            "\n", ""));
      } else if (component.getExternalReferences() != null) {
        row.add(component.getExternalReferences().getFirst().getUrl());
      } else if (licenseInner.getUrl() != null) {
        row.add(licenseInner.getUrl());
      }
      data.add(row);
    }

    return data;
  }

  /**
   * ignoreUnknown lets SBOM entries carry fields not modelled here without causing a parse
   * failure.
   */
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
  static class License {

    /**
     * Maps the JSON key license onto licenseInner.
     */
    @JsonProperty("license")
    private LicenseInner licenseInner;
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

  @Getter
  @Setter
  @NoArgsConstructor
  @JsonIgnoreProperties(ignoreUnknown = true)
  static class LicenseInnerText {

    private String content;
  }
}
