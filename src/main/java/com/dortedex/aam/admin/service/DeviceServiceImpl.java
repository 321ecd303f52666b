/*
 * Serves device administration: it lists, reads, creates, updates and deletes devices, sinks and
 * sink gains through the injected DAOs, and turns database rows into JSON models. For listing,
 * query-string parameters of the form filter[attribute]=op:value are turned into an SQL where
 * string with named parameters. Enum names among those parameters are then replaced by their
 * numeric codes before the DAO runs the query. Each loaded row goes through CONV_DEV_TO_JSON
 * (which uses DEVALL_TO_JSON, DEVSINK_TO_JSON and STAT_TO_JSON) and then through
 * convertVolumeToGain, which needs the capabilities the conversion has already set. Write
 * operations retry on SaveException inside the class-level transaction.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.api.json.AamDevSinkJson;
import com.dortedex.aam.admin.api.json.AamDevSinkStatJson;
import com.dortedex.aam.admin.api.json.AccessoryLiteJson;
import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.GainJson;
import com.dortedex.aam.admin.api.json.VolumeControlShortJson;
import com.dortedex.aam.admin.api.json.ZoneShortJson;
import com.dortedex.aam.admin.api.json.visualprofile.DeviceDisplayProfileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;
import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.enums.DeviceCapability;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevDisplayDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamDisDevDao;
import com.dortedex.aam.admin.orm.dao.SinkDao;
import com.dortedex.aam.admin.util.DeviceUtil;
import com.dortedex.aam.admin.util.DisplayProfileUtil;
import com.dortedex.aam.admin.util.ObjectFilter;
import com.google.common.collect.ImmutableMap;

import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.DevETypeAxis;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSyncStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;
import org.springframework.web.server.ResponseStatusException;

/**
 * Every public method runs in a Spring transaction. The write methods are also retried on
 * SaveException, with the attempt count and delay taken from the spring.datasource.retry
 * properties and reported to the retryLogger listener.
 */
@Service
@Transactional
public class DeviceServiceImpl implements DeviceService {
    /**
     * Only request parameters that start with this prefix and end with "]" are read as filters;
     * others, such as paging parameters, are skipped.
     */
    private static final String FILTER_PREFIX = "filter[";
    /**
     * An empty prefix marks a value with no operator, which is compared with "=".
     */
    private static final String EQ_OP = "";
    private static final String LIKE_OP = "like:";
    private static final String LT_OP = "lt:";
    private static final String GT_OP = "gt:";
    private static final String IN_OP = "in:";
    /**
     * Joins each condition to the ones before it, so all filter values must match together.
     */
    private static final String CONDITION_CONCATENATOR = "and";
    private static final String WITHOUT_ZONES = "withoutZones";
    private static final String MISSING_ITEM = "missingItem";

    /**
     * Maps each value prefix to the SQL operator written into the where string.
     */
    private static final Map<String, String> operationMapping = ImmutableMap.of(EQ_OP, "=",
                                                                                LIKE_OP, "like",
                                                                                LT_OP, "<",
                                                                                GT_OP, ">",
                                                                                IN_OP, "in");

    /**
     * The only filter attributes accepted; each public name maps to a column behind the query
     * alias d or dd, and any other name is rejected with 400 Bad Request.
     */
    private static final Map<String, String> attributeMapping = Stream.of(
            new String[][]{
                    {"devices.mac", "d.stringid"},
                    {"devices.name", "d.name"},
                    {"devices.productName", "dd.productname"},
                    {"devices.ipAddress", "dd.ipaddr"},
                    {"devices.type", "d.type"},
                    {"devices.status", "d.status"},
                    {"devices.fwVersion", "dd.fwversion"},
            }).collect(Collectors.collectingAndThen(Collectors.toMap(data -> data[0], data -> data[1]), Collections::unmodifiableMap));

    /**
     * Inclusive bounds that setGain enforces and getGain reports for a sink's current gain.
     */
    private static final int SINK_MAX_GAIN = 0;
    private static final int SINK_MIN_GAIN = -9500;

    private final AamDisDevDao aamDisDevDao;
    private final AamDevDao aamDevDao;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final AamDevDisplayDao aamDevDisplayDao;
    private final SinkDao sinkDao;

    /**
     * The DAOs are supplied by constructor injection and held in final fields for the life of the
     * bean.
     */
    public DeviceServiceImpl(AamDisDevDao aamDisDevDao,
                             AamDevDao aamDevDao,
                             AamDevSinkDao aamDevSinkDao,
                             AamDevSourceDao aamDevSourceDao,
                             AamDevDisplayDao aamDevDisplayDao,
                             SinkDao sinkDao) {
        this.aamDisDevDao = aamDisDevDao;
        this.aamDevDao = aamDevDao;
        this.aamDevSinkDao = aamDevSinkDao;
        this.aamDevSourceDao = aamDevSourceDao;
        this.aamDevDisplayDao = aamDevDisplayDao;
        this.sinkDao = sinkDao;
    }


    /**
     * The DAO applies the search text, status filter, zone filter and missing-item filter; this
     * method only converts the page. Each row is mapped first, because convertVolumeToGain reads
     * the capabilities the mapping sets.
     */
    @Override
    public Page<DeviceJson> getDevices(Pageable pageable, String query, SpkStatusFilter filterStatus, boolean onlyWithoutZones, MissingItem missingItem) {
        Page<AamDevAll> page = aamDisDevDao.getAllDevices(pageable, query, filterStatus, onlyWithoutZones, missingItem);
        Page<DeviceJson> deviceJsonPage = page.map(CONV_DEV_TO_JSON);
        deviceJsonPage.forEach(deviceJson -> convertVolumeToGain(deviceJson, sinkDao));
        return deviceJsonPage;
    }

    /**
     * Get devices by pageable
     * <p>
     * Pagination provided by page size and page number
     * Filtering provided by request queries
     *
     * @param requestParams request parameters
     * @param pageable      page request
     * @return page of devices
     */
    @Override
    public Page<DeviceJson> getDevices(MultiValueMap<String, String> requestParams, Pageable pageable) {
        // The filter must be fully built and its enum names turned into codes before the DAO
        // receives it. The pageable is kept both on the filter and as a direct argument.
        ObjectFilter filter = extractFilter(requestParams);
        filter.setPageable(pageable);

        transformIntegers(filter.getParameterMap());

        Page<AamDevAll> page = aamDisDevDao.getAllDevices(pageable, filter);
        // Page.map builds new DeviceJson objects; the forEach that follows changes those same
        // objects in place, so the returned page already holds dB gains.
        Page<DeviceJson> deviceJsonPage = page.map(CONV_DEV_TO_JSON);
        deviceJsonPage.forEach(deviceJson -> convertVolumeToGain(deviceJson, sinkDao));
        return deviceJsonPage;
    }

    // method for extracting query string filter for aam devices
    private ObjectFilter extractFilter(MultiValueMap<String, String> requestParams) {
        // Example: filter[devices.name]=like:%hall% gives "d.name like :d_name0" with d_name0
        // bound to "%hall%". A second value for the same key adds " and d.name = :d_name1".
        // Parameter names are built from the column with dots turned into underscores, plus the
        // value index.
        Map<String, Object> parameterMap = new HashMap<>();
        StringBuilder filterStringBuilder = new StringBuilder();

        for (Map.Entry<String, List<String>> attribute : requestParams.entrySet()) {
            String attributeName = attribute.getKey();
            if (!attributeName.startsWith(FILTER_PREFIX) || !endsWithOp(attributeName)) continue;

            // These two pseudo attributes only add a flag to the parameter map. Only their first
            // value is read, and they never reach the attribute mapping check below.
            if (attributeName.contains("devices." + WITHOUT_ZONES)) {
                // "where" string does not have to be set because there is nothing to filter
                parameterMap.put(WITHOUT_ZONES, Boolean.valueOf(attribute.getValue().get(0)));
                continue;
            } else if (attributeName.contains("devices." + MISSING_ITEM)) {
                // A value that matches neither MissingItem name leaves the parameter map unchanged
                // for this key.
                if (attribute.getValue().get(0).equals(MissingItem.IP_ADDRESS.toString())) {
                    parameterMap.put(MISSING_ITEM, MissingItem.IP_ADDRESS);
                } else if (attribute.getValue().get(0).equals(MissingItem.STREAM.toString())) {
                    parameterMap.put(MISSING_ITEM, MissingItem.STREAM);
                }
                continue;
            }

            AttributePart attributePart = extractAttributePart(attributeName);
            String attrString = attributeMapping.get(attributePart.getAttributeName());

            if (attrString == null)
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "query attribute " + attributeName + " is unknown");

            // The counter restarts for each attribute. Names stay unique because each one also
            // carries the column name.
            int parameterCounter = 0;
            List<Object> attributeValueList = List.of();
            for (Object attributeValue : attribute.getValue()) {

                // Adds the " and " joiner before every condition except the very first in the
                // whole where string.
                if (filterStringBuilder.length() > 0) {
                    filterStringBuilder.append(" " + CONDITION_CONCATENATOR + " ");
                }

                String opString;
                // Each operator prefix is removed by keeping the text after the colon. Values with
                // no known prefix are kept whole and compared with "=".
                if (attributeValue.toString().startsWith(GT_OP)) {
                    opString = operationMapping.get(GT_OP);
                    attributeValue = attributeValue.toString().split(":")[1];
                } else if (attributeValue.toString().startsWith(LT_OP)) {
                    opString = operationMapping.get(LT_OP);
                    attributeValue = attributeValue.toString().split(":")[1];
                } else if (attributeValue.toString().startsWith(LIKE_OP)) {
                    opString = operationMapping.get(LIKE_OP);
                    attributeValue = attributeValue.toString().split(":")[1];
                } else if (attributeValue.toString().startsWith(IN_OP)) {
                    // An "in:" value is left unchanged, so the startsWith check below still picks
                    // the IN branch. The items come from splitting the text after the colon on
                    // commas.
                    opString = operationMapping.get(IN_OP);
                    String inValues = attributeValue.toString().split(":")[1];
                    attributeValueList = List.of(inValues.split(","));
                } else {
                    opString = operationMapping.get(EQ_OP);
                }

                List<String> inCondition = new ArrayList<>();
                if (attributeValue.toString().startsWith(IN_OP)) {
                    // Example: filter[devices.status]=in:SYNCHRONIZED,STREAMING gives "d.status in
                    // (:d_status0_0,:d_status1_0)". The first number is the item index and the
                    // second is the value counter.
                    for (int i=0; i < attributeValueList.size(); i++) {
                        String paramName = attrString.replace(".", "_") + i + "_" + parameterCounter;
                        inCondition.add(":" + paramName);
                        parameterMap.put(paramName, attributeValueList.get(i));
                    }
                    String inConditionString = "(" + String.join(",", inCondition) + ")";
                    filterStringBuilder.append(attrString).append(" ").append(opString).append(" ").append(inConditionString);

                } else {
                    filterStringBuilder.append(attrString).append(" ").append(opString).append(" ").append(":").append(attrString.replace(".", "_")).append(parameterCounter);
                    parameterMap.put(attrString.replace(".", "_") + parameterCounter, attributeValue);
                }

                parameterCounter++;
            }
        }

        // The where string is empty when no filter condition was found. The pseudo attributes add
        // only parameters, never a condition.
        return ObjectFilter.builder()
                .parameterMap(parameterMap)
                .whereString(filterStringBuilder.toString())
                .build();
    }

    // method for the ORM
    // solves problem when ORM compares enum field from DB, converted to integer, with provided enum name
    private void transformIntegers(Map<String, Object> parameterMap) {
        // The loop runs over a copy of the keys, so values can be replaced while it runs.
        Set<String> keySet = new HashSet<>();
        keySet.addAll(parameterMap.keySet());

        for (String paramKey : keySet) {
            if (!isEnum(paramKey)) continue;

            // Keys come from column names, so d_status0 converts with NetspkEAamStatus and d_type0
            // with DevEType. An unknown enum name makes valueOf throw IllegalArgumentException.
            // "status" is tested first, so a key containing both words is treated as a status.
            if (paramKey.contains("status")) {
                parameterMap.put(paramKey, NetspkEAamStatus.valueOf((String) parameterMap.get(paramKey)).getCode());
            } else if (paramKey.contains("type")) {
                parameterMap.put(paramKey, DevEType.valueOf((String) parameterMap.get(paramKey)).getCode());
            }
        }
    }

    /**
     * Picks enum-backed columns by substring; withoutZones and missingItem contain neither word
     * and are never converted.
     */
    private boolean isEnum(String paramKey) {
        return paramKey.contains("status") || paramKey.contains("type");
    }

    private boolean endsWithOp(String attributeName) {
        return attributeName.endsWith("]");
    }

    /**
     * "filter[devices.name]" is split at "[" into "filter" and "devices.name]", then at "]" to
     * leave "devices.name". An empty first piece is rejected with 400 Bad Request.
     */
    private AttributePart extractAttributePart(String attributeName) {
        String[] attrArray = attributeName.split("\\[");
        attrArray = attrArray[1].split("\\]");
        if (attrArray[0].isEmpty())
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "query parameter " + attributeName + " is missing attribute inside []");

        return AttributePart.builder()
                .attributeName(attrArray[0])
                .build();
    }

    /**
     * The DAO receives the MAC list, the output gain from the bucket and the sink ids together and
     * applies the bulk update.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners="retryLogger")
    public void updateDevices(AamDevBucketJson aamDevBucketJson, List<Integer> sinkIds) {
        aamDevDao.updateDevicesAndSinks(aamDevBucketJson.getMacs(), aamDevBucketJson.getOutputGain(), sinkIds);
    }

    /**
     * Loads the device with its sinks and display in one call. The display profile is written only
     * when the device type has the DISPLAY capability and the request holds a profile. The name,
     * the enable flag and the per-sink gain are then copied in, and the device is saved with the
     * given sink ids.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners="retryLogger")
    public void updateDevice(String mac, AamDevJson aamDevJson, List<Integer> sinkIds) {
        AamDev aamDev = aamDevDao.getDeviceAndSinksAndDisplay(mac);

        if (DeviceUtil.getCapabilities(aamDev.getTypeEnum()).contains(DeviceCapability.DISPLAY)
                && aamDevJson.getDisplayProfile().isPresent()) {
            // The overrideDefault flag decides whether the device's own profile is used; the
            // profile fields are then copied into the loaded display entity before it is saved.
            aamDev.getAamDevDisplay().setProfileuse(aamDevJson.getDisplayProfile().get().getOverrideDefault());
            DisplayProfileUtil.transformToDb(aamDev.getAamDevDisplay().getAamDisplayProfile(), aamDevJson.getDisplayProfile().get());

            aamDevDisplayDao.save(aamDev.getAamDevDisplay());
        }

        aamDevJsonToAamDev.accept(aamDevJson, aamDev);

        List<AamDevSink> devSinks = aamDev.getDevSinks();
        // The one requested output gain is copied to every sink of the device.
        for (AamDevSink aamDevSink : devSinks) {
            aamDevJsonToAamDisDev.accept(aamDevJson, aamDevSink);

        }

        aamDevDao.updateDeviceWithSinks(aamDev, sinkIds);
    }

    /**
     * A null name leaves the stored name unchanged, and a blank name clears it to null. The enable
     * flag changes only when the JsonNullable is present; an undefined one keeps the stored value.
     */
    BiConsumer<AamDevJson, AamDev> aamDevJsonToAamDev = (aamDevJson, aamDev) -> {
        if (aamDevJson.getName() != null) {
            if (aamDevJson.getName().isBlank()) {
                aamDev.setName(null);
            } else {
                aamDev.setName(aamDevJson.getName());
            }
        }
        if (aamDevJson.getEnable() != null && aamDevJson.getEnable().isPresent()) {
                aamDev.setEnable(aamDevJson.getEnable().get());
        }
    };
    /**
     * Copies the output gain into the sink's volume when one was sent; a null gain leaves the sink
     * unchanged.
     */
    BiConsumer<AamDevJson, AamDevSink> aamDevJsonToAamDisDev = (aamDevJson, aamDev) -> {
        if (aamDevJson.getOutputGain() != null) {
            aamDev.setVolume(aamDevJson.getOutputGain());
        }
    };

    /**
     * Fills a DeviceJson from a fully loaded device row. Limits, model name, power request and
     * capabilities come from the device type, and live state comes from the row's sinks, sources,
     * accessories and display.
     */
    public static final BiConsumer<AamDevAll, DeviceJson> DEVALL_TO_JSON = new BiConsumer<AamDevAll, DeviceJson>() {
        @Override
        public void accept(AamDevAll dev, DeviceJson device) {
            DevETypeAxis devType = DeviceUtil.getAxisType(dev.getTypeEnum()); // get more data about device by type

            device.setIpAddress(dev.getIpaddr());
            device.setMac(dev.getStringid());
            device.setProductName(dev.getProductname());
            device.setType(dev.getTypeEnum());
            device.setModelName(devType.getMn());   // model name is derived from the type
            device.setStatus(dev.getStatusEnum());
            device.setPowerStatus(dev.getPowerStatusEnum());
            device.setFwVersion(dev.getFwversion());
            device.setName(dev.getName());

            // Working copy of the status. A SYNCHRONIZED device becomes STREAMING when any sink
            // has stream stats with a source id, and the result replaces the status set above.
            NetspkEAamStatus status = dev.getStatusEnum();

            if (dev.getDevSinks() != null) {
                List<AamDevSinkJson> sinks = new ArrayList<>();
                device.setSinks(sinks);
                List<AamDevSink> devSinks = dev.getDevSinks();
                for (AamDevSink aamDevSink : devSinks) {
                    if (status.equals(NetspkEAamStatus.SYNCHRONIZED)
                            && aamDevSink.getAamDevSinkStat() != null
                            && aamDevSink.getAamDevSinkStat().getSourceid() != null) {
                        status = NetspkEAamStatus.STREAMING;
                    }
                    AamDevSinkJson aamDevSinkJson = new AamDevSinkJson();
                    DEVSINK_TO_JSON.accept(aamDevSink, aamDevSinkJson);
                    sinks.add(aamDevSinkJson);
                }
            }

            device.setStatus(status);
            device.setEnabled(dev.getEnabled());
            // A null multicast result counts as success.
            device.setMulticastSuccess(dev.getMulticastSuccess() == null || dev.getMulticastSuccess());
            device.setCapabilities(DeviceUtil.getCapabilities(device.getType()));
            device.setMaxInputGain(devType.getInputGmax());
            device.setMinInputGain(devType.getInputGmin());
            device.setMaxOutputGain(devType.getOutputGmax());
            device.setMinOutputGain(devType.getOutputGmin());
            device.setPowerStatus(dev.getPowerStatusEnum());
            if (dev.getAamDevDisplay() != null) {
                DeviceDisplayProfileJson displayProfileJson = new DeviceDisplayProfileJson();
                DisplayProfileUtil.transformToJson(dev.getAamDevDisplay().getAamDisplayProfile(), displayProfileJson);
                device.setDisplayProfile(JsonNullable.of(displayProfileJson));
                device.getDisplayProfile().get().setOverrideDefault(dev.getAamDevDisplay().isProfileuse());
            }

            // Starts as FALSE and is overwritten for each sink, so the mute flag of the last sink
            // in the list is the one that remains.
            device.setMuted(NetspkEAamDefaultBool.FALSE);
            List<VolumeControlShortJson> volumeControlShortJsons = new ArrayList<>();
            if (dev.getDevSinks() != null) {
                dev.getDevSinks().forEach(aamDevSink -> {
                    if (aamDevSink.getAamZoneSinks() != null) {
                        aamDevSink.getAamZoneSinks().forEach(aamZoneSink -> {
                            // Only zones of type VOLUME are listed as volume controllers, gathered
                            // across all sinks.
                            if (aamZoneSink.getAamZone().getTypeEnum().equals(NetspkEAamZoneType.VOLUME)) {
                                VolumeControlShortJson volumeControlShortJson = new VolumeControlShortJson();
                                volumeControlShortJson.setName(aamZoneSink.getAamZone().getName());
                                volumeControlShortJson.setId(aamZoneSink.getAamZone().getId());
                                volumeControlShortJsons.add(volumeControlShortJson);
                            }
                        });
                    }
                    device.setMuted(Boolean.TRUE.equals(aamDevSink.getMute()) ? NetspkEAamDefaultBool.TRUE : NetspkEAamDefaultBool.FALSE);
                });
            }
            device.setVolumeControllers(volumeControlShortJsons);

            if (dev.getAccessories() != null) {
                List<AccessoryLiteJson> accessoryLiteJsons = new ArrayList<>();
                dev.getAccessories().forEach(aamDevAccessory -> {
                    AccessoryLiteJson accessoryLiteJson = new AccessoryLiteJson();
                    accessoryLiteJson.setId(aamDevAccessory.getId());
                    accessoryLiteJson.setName(aamDevAccessory.getName());
                    accessoryLiteJsons.add(accessoryLiteJson);
                });
                device.setAccessories(accessoryLiteJsons);
            }

            device.setPowerRequest(devType.getPower());

            // Multicast is always reported as off for AXIS_SIP_MIC devices, whatever the stored
            // flag says.
            if (dev.getTypeEnum().equals(DevEType.AXIS_SIP_MIC)) {
                device.setMulticastEnabled(false);
            } else {
                device.setMulticastEnabled(dev.getMulticastEnabled());
            }

            device.setPtpStatus(dev.getPtpStatusEnum());

            if (dev.getDevSources() != null) {
                // A Supplier is used because a Java stream can be consumed only once; each of the
                // three checks below takes a fresh stream of the INPUT sources that have input
                // details.
                Supplier<Stream<AamDevSource>> devSourceStreamSupplier = () -> dev.getDevSources().stream().filter(aamDevSource ->
                        aamDevSource.getTypeEnum().equals(NetspkEAamSourceType.INPUT)
                                && aamDevSource.getAamDevSourceInput() != null);

                device.setEchoCanceller(devSourceStreamSupplier.get()
                        .anyMatch(devSource -> devSource.getAamDevSourceInput().getEchocanceler()));
                Map<Integer, DevEAxisInputType> inputsMap = new HashMap<>();
                // Keys are endpoint ids. Disabled inputs stay in the map with a null value, so the
                // caller can still see every input endpoint.
                devSourceStreamSupplier.get()
                        .forEach(aamDevSource -> inputsMap.put(aamDevSource.getEndpointid(),
                                (Boolean.TRUE.equals(aamDevSource.getEnable()) ? aamDevSource.getAamDevSourceInput().getTypeEnum() : null)));
                device.setEnabledInputs(inputsMap);
                device.setDeviceInputEnabled(devSourceStreamSupplier.get().anyMatch(AamDevSourceBase::getEnable));
            }

            // A missing sync status is reported as OK.
            device.setSyncStatus(dev.getSyncstatus() != null ? dev.getSyncStatusEnum() : NetspkEAamSyncStatus.OK);
        }
    };

    /**
     * Lighter conversion for a device entity: only the name and the sink list are filled.
     */
    public static final BiConsumer<AamDev, DeviceJson> DEV_TO_JSON = new BiConsumer<AamDev, DeviceJson>() {
        @Override
        public void accept(AamDev dev, DeviceJson device) {
            device.setName(dev.getName());
            if (dev.getDevSinks() != null) {
                List<AamDevSinkJson> sinks = new ArrayList<>();
                device.setSinks(sinks);
                List<AamDevSink> devSinks = dev.getDevSinks();
                for (AamDevSink aamDevSink : devSinks) {
                    AamDevSinkJson aamDevSinkJson = new AamDevSinkJson();
                    DEVSINK_TO_JSON.accept(aamDevSink, aamDevSinkJson);
                    sinks.add(aamDevSinkJson);
                }
            }
        }
    };

    /**
     * Converts one sink. outputGain carries the raw stored volume and is turned into dB later by
     * convertVolumeToGain. inZone is true when the sink has at least one zone link.
     */
    public static final BiConsumer<AamDevSink, AamDevSinkJson> DEVSINK_TO_JSON = new BiConsumer<AamDevSink, AamDevSinkJson>() {
        @Override
        public void accept(AamDevSink devSink, AamDevSinkJson devSinkJson) {
            devSinkJson.setId(devSink.getId());
            devSinkJson.setName(devSink.getName());
            devSinkJson.setOutputGain(devSink.getVolume());
            if (devSink.getAamDevSinkStat() != null) {
                AamDevSinkStatJson stream = new AamDevSinkStatJson();
                STAT_TO_JSON.accept(devSink.getAamDevSinkStat(), stream);
                devSinkJson.setStream(stream);
            }

            List<AamZoneSink> aamZoneSinks = devSink.getAamZoneSinks();
            devSinkJson.setInZone(aamZoneSinks != null && aamZoneSinks.size() > 0);
            ArrayList<ZoneShortJson> zonesJson = new ArrayList<>();

            if (aamZoneSinks != null) {
                for (AamZoneSink aamZoneSink : aamZoneSinks) {
                    AamZone aamZone = aamZoneSink.getAamZone();
                    ZoneShortJson zoneShortJson = new ZoneShortJson();
                    zoneShortJson.setId(aamZone.getId());
                    zoneShortJson.setName(aamZone.getName());
                    zoneShortJson.setType(aamZone.getTypeEnum());
                    zonesJson.add(zoneShortJson);
                }
            }
            devSinkJson.setZones(zonesJson);
            // With no maintenance list the test tone counts as not playing; otherwise the first
            // maintenance entry's state is compared with 2.
            devSinkJson.setTestToneIsPlaying(devSink.getAamMaintenance() == null ? false : devSink.getAamMaintenance().get(0).getState() == 2);
        }
    };

    /**
     * Copies stream stats. The gain holds the raw volume until convertVolumeToGain replaces it in
     * place, and the source name is set only when a source is linked.
     */
    public static final BiConsumer<AamDevSinkStat, AamDevSinkStatJson> STAT_TO_JSON = (aamDevSinkStat, aamDevSinkStatJson) -> {
        aamDevSinkStatJson.setGain(aamDevSinkStat.getVolume());
        aamDevSinkStatJson.setIpAddress(aamDevSinkStat.getIpaddr());
        aamDevSinkStatJson.setPort(aamDevSinkStat.getPort());
        if (aamDevSinkStat.getAamDevSource() != null) {
            aamDevSinkStatJson.setName(aamDevSinkStat.getAamDevSource().getName());
        }
    };

    /**
     * Builds a new DeviceJson per row so it can be passed to Page.map and used for single lookups.
     */
    public static final Function<AamDevAll, DeviceJson> CONV_DEV_TO_JSON = disDev -> {
        DeviceJson deviceJson = new DeviceJson();
        DEVALL_TO_JSON.accept(disDev, deviceJson);
        return deviceJson;
    };

    /**
     * Needs the capabilities that DEVALL_TO_JSON sets. With AUDIO, outputGainDB and the stream
     * gain are worked out through sinkDao.volumeToGain. Without it, both output gain values are
     * cleared to null. The stream gain is replaced in place, so this must run only once per
     * DeviceJson.
     */
    public static void convertVolumeToGain(DeviceJson deviceJson, SinkDao sinkDao) {
        if (deviceJson.getSinks() != null) {
            boolean hasAudioCapability = deviceJson.getCapabilities() != null && deviceJson.getCapabilities().contains(DeviceCapability.AUDIO);
            deviceJson.getSinks().forEach(sink -> {
                if (hasAudioCapability) {
                    sink.setOutputGainDB(sinkDao.volumeToGain(sink.getOutputGain()));
                    if (sink.getStream() != null) {
                        sink.getStream().setGain(sinkDao.volumeToGain(sink.getStream().getGain()));
                    }
                } else {
                    sink.setOutputGain(null);
                    sink.setOutputGainDB(null);
                }
            });
        }
    }

    /**
     * The devices and their sinks are deleted first. Two-way paging sources without a monitor id
     * are then removed as well.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners="retryLogger")
    public void deleteDevices(AssignedDevicesJson assignedDevicesJson) {
        // A null MAC list is rejected through Validate.notNull before any delete runs.
        Validate.notNull(assignedDevicesJson.getMacs(), "macs");
        aamDevDao.deleteDevicesAndSinks(assignedDevicesJson.getMacs());

        // remove orphaned IP pagers
        List<AamDevSource> aamDevSources = aamDevSourceDao.getPureSources(List.of(NetspkEAamSourceType.PAGING_2WAY), null, null, null);
        if (!aamDevSources.isEmpty()) {
            // Only sources with a null monitor id are deleted; the others are kept.
            for (AamDevSource devSource : aamDevSources) {
                if (devSource.getMonitorid() == null) {
                    aamDevSourceDao.deleteAamDevSource(devSource.getId());
                }
            }
        }
    }

    /**
     * Creates device and sink records for the given MACs after checking that the list is not null.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners="retryLogger")
    public void createDevices(AssignedDevicesJson assignedDevicesJson) {
        Validate.notNull(assignedDevicesJson.getMacs(), "macs");
        aamDevDao.createDevicesAndSinks(assignedDevicesJson.getMacs());
    }

    /**
     * Same conversion path as the list endpoints, for one device found by MAC.
     */
    @Override
    public DeviceJson getDevice(String mac) {
        AamDevAll aamDevAll = aamDisDevDao.getDevice(mac);
        DeviceJson deviceJson = CONV_DEV_TO_JSON.apply(aamDevAll);
        convertVolumeToGain(deviceJson, sinkDao);
        return deviceJson;
    }

    /**
     * Reports the sink's stored volume as its current gain, along with the fixed bounds.
     */
    @Override
    public GainJson getGain(Integer sinkId) {
        AamDevSink aamDevSink = aamDevSinkDao.getAamDevSink(sinkId);
        GainJson gainJson = new GainJson();
        gainJson.setCurrentGain(aamDevSink.getVolume());
        gainJson.setMinGain(SINK_MIN_GAIN);
        gainJson.setMaxGain(SINK_MAX_GAIN);
        return gainJson;
    }

    @Override
    public void setGain(Integer sinkId, GainJson gainJson) {
        Integer currentGain = gainJson.getCurrentGain();
        if (currentGain != null && currentGain < SINK_MIN_GAIN) {
            throw new IllegalArgumentException("Gain too low");
        }
        if (currentGain != null && currentGain > SINK_MAX_GAIN) {
            throw new IllegalArgumentException("Gain too high");
        }

        // A new entity holding only the id and volume is passed to the DAO, so the sink is not
        // loaded first.
        AamDevSink aamDevSink = new AamDevSink();
        aamDevSink.setId(sinkId);
        aamDevSink.setVolume(gainJson.getCurrentGain());
        aamDevSinkDao.updateAamDevSink(aamDevSink);
    }


    /**
     * Holds the attribute name taken from inside the brackets of a filter parameter.
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    private static class AttributePart {
        private String attributeName;
    }
}
