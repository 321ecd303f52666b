/*
 * Implements the device DAO on the nnmapper Relation helper and on plain named-parameter JDBC.
 * Each read pairs one Relation field with a SQL join string. The table aliases in that string (d,
 * dd, ds, ads and the rest) are the aliases the Relation declares, so the two must change
 * together. Single rows are written with Relation.save, and bulk updates and deletes go through
 * RsCommand.execute. createDevicesAndSinks asks AamDisplayProfileDao for the global profile and
 * copies it into each new display device. deleteDevicesAndSinks removes child rows before the rows
 * they point at.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.DashboardDevicesData;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;
import com.dortedex.aam.admin.db.model.sub.AamDevDisplay;
import com.dortedex.aam.admin.db.model.sub.AamDevScreeningStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.util.DeviceUtil;

import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.DevETypeAxis;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamDevDaoImpl implements AamDevDao {

    /**
     * Sink type written for a device's own audio outputs. NetspkEAamSinkType names only HW_ENDPOINT
     * and RTP, and neither fits a speaker output (HW_ENDPOINT sinks are never targets).
     */
    private static final int DEVICE_SINK_TYPE = 2;

    /**
     * Statuses that getDashboardDevicesData counts as major errors; no other status adds to that
     * count.
     */
    private static final List<NetspkEAamStatus> MAJOR_ERROR_STATUSES = List.of(
            NetspkEAamStatus.UNSUPPORTED_HOST_FW,
            NetspkEAamStatus.UNSUPPORTED_DEV_TYPE,
            NetspkEAamStatus.UNSUPPORTED_TRANSPORT);

    /**
     * Joins every sink of device d under alias ds. The sink reads use it, and so does
     * SCREENING_JOINS, whose later joins refer to ds.
     */
    private static final String SINKS_JOIN = "left join aam_dev_sink ds on ds.devid = d.id ";

    /**
     * Join string for relationScreening. The prop join keeps only props whose objecttype equals
     * :sinkType, so every query using this string must bind sinkType. Sinks and sources are both
     * to-many joins, so a device with 2 sinks and 3 sources yields 2 × 3 = 6 joined rows.
     */
    private static final String SCREENING_JOINS = "left join aam_dis_dev dd on dd.stringid = d.stringid "
            + "left join aam_dev_screening_stat adsst on adsst.devid = d.id "
            + SINKS_JOIN
            + "left join aam_dev_sink_stat adss on adss.sinkid = ds.id "
            + "left join aam_prop ap on ap.objectid = ds.id and ap.objecttype = :sinkType "
            + "left join aam_dev_source ads on ads.devid = d.id ";

    /**
     * Join string for relationSipMic: discovered record, SIP user, accessories and sources, under
     * the aliases that relationSipMic declares.
     */
    private static final String SIP_MIC_JOINS = "left join aam_dis_dev dd on dd.stringid = d.stringid "
            + "left join sip_stack_users ssu on ssu.id = d.sipuserid "
            + "left join aam_dev_accessory ada on ada.devid = d.id "
            + "left join aam_dev_source ads on ads.devid = d.id ";

    /**
     * Orders by device id first, so findFirst in the lookups returns the lowest device id;
     * accessories and sources then follow in id order.
     */
    private static final String SIP_MIC_ORDER = " order by d.id, ada.id, ads.id";

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final AamDisplayProfileDao aamDisplayProfileDao;

    /**
     * Bare device relation, used for loadOneById, the existence check in createDevicesAndSinks and
     * saves of the aam_dev row.
     */
    private final Relation<AamDev> relation = new Relation<>(AamDev.class).withAlias("d");

    private final Relation<AamDev> relationSipMic = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToOne<>(AamDisDev.class).withAlias("dd"),
                    new ToOnePrim<>(SipStackUsers.class).withAlias("ssu"),
                    new ToMany<>(AamDevAccessory.class).withAlias("ada"),
                    new ToMany<>(AamDevSource.class).withAlias("ads"));

    private final Relation<AamDev> relationSinks = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToMany<>(AamDevSink.class).withAlias("ds"));

    private final Relation<AamDev> relationSinksSources = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToMany<>(AamDevSink.class).withAlias("ds"),
                    new ToMany<>(AamDevSource.class).withAlias("ads"));

    /**
     * The sink stat and the prop sit under the sink, matching the adss and ap joins on ds in
     * SCREENING_JOINS.
     */
    private final Relation<AamDev> relationScreening = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToOne<>(AamDisDev.class).withAlias("dd"),
                    new ToOne<>(AamDevScreeningStat.class).withAlias("adsst"),
                    new ToMany<>(AamDevSink.class).withAlias("ds")
                            .withJoins(new ToOne<>(AamDevSinkStat.class).withAlias("adss"),
                                    new ToOne<>(AamProp.class).withAlias("ap")),
                    new ToMany<>(AamDevSource.class).withAlias("ads"));

    private final Relation<AamDev> relationDisplay = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToMany<>(AamDevSink.class).withAlias("ds"),
                    new ToOnePrim<>(AamDevDisplay.class).withAlias("addp")
                            .withJoins(new ToOnePrim<>(AamDisplayProfile.class).withAlias("adp")));

    /**
     * Device plus discovered record, read by getDashboardDevicesData.
     */
    private final Relation<AamDev> relationStatus = new Relation<>(AamDev.class).withAlias("d")
            .withJoins(new ToOne<>(AamDisDev.class).withAlias("dd"));

    private final Relation<AamDevSink> relationSink = new Relation<>(AamDevSink.class).withAlias("ds");

    private final Relation<AamDisDev> relationDisDev = new Relation<>(AamDisDev.class).withAlias("dd");

    /**
     * createSink sets only objectid and objecttype on a prop, and this relation is built
     * withNonInsertableNulls so the remaining null fields stay out of the insert.
     */
    private final Relation<AamProp> relationProp = new Relation<>(AamProp.class).withAlias("ap").withNonInsertableNulls();

    private final Relation<AamDisplayProfile> relationProfile = new Relation<>(AamDisplayProfile.class).withAlias("adp");

    private final Relation<AamDevDisplay> relationDevDisplay = new Relation<>(AamDevDisplay.class).withAlias("addp");

    public AamDevDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc, AamDisplayProfileDao aamDisplayProfileDao) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
        this.aamDisplayProfileDao = aamDisplayProfileDao;
    }

    @Override
    public AamDev getDevice(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public Optional<AamDev> getDevice(String mac) {
        // selectMany with findFirst turns no match into an empty Optional instead of an exception.
        return relationSipMic.selectMany(dsConf, SIP_MIC_JOINS + "where d.stringid = :mac" + SIP_MIC_ORDER,
                Map.of("mac", mac)).stream().findFirst();
    }

    @Override
    public Optional<AamDev> getDeviceBySipUser(Integer sipUserId) {
        return relationSipMic.selectMany(dsConf, SIP_MIC_JOINS + "where d.sipuserid = :sipUserId" + SIP_MIC_ORDER,
                Map.of("sipUserId", sipUserId)).stream().findFirst();
    }

    @Override
    public AamDev getSipMicDeviceByAccessoryId(Integer accessoryId) {
        // The accessory is matched in an exists subquery rather than on the ada join. The loaded
        // device therefore still carries every one of its accessories, not only the one asked for.
        // The device must also have the AXIS_SIP_MIC type.
        return relationSipMic.selectOne(dsConf, SIP_MIC_JOINS + "where d.type = :sipMicType "
                        + "and exists (select 1 from aam_dev_accessory x where x.devid = d.id and x.id = :accessoryId)"
                        + SIP_MIC_ORDER,
                Map.of("sipMicType", DevEType.AXIS_SIP_MIC.getCode(), "accessoryId", accessoryId));
    }

    @Override
    public AamDev getDeviceAndSinks(String mac) {
        return relationSinks.selectOne(dsConf, SINKS_JOIN + "where d.stringid = :mac order by ds.id", Map.of("mac", mac));
    }

    @Override
    public AamDev getDeviceAndSinks(Integer id) {
        return relationSinks.selectOne(dsConf, SINKS_JOIN + "where d.id = :id order by ds.id", Map.of("id", id));
    }

    @Override
    public AamDev getDeviceAndSinksAndSources(Integer id) {
        return relationSinksSources.selectOne(dsConf, SINKS_JOIN
                + "left join aam_dev_source ads on ads.devid = d.id "
                + "where d.id = :id order by ds.id, ads.id", Map.of("id", id));
    }

    @Override
    public AamDev getDeviceWithScreenStatAndSinksAndSources(int id) {
        return relationScreening.selectOne(dsConf, SCREENING_JOINS + "where d.id = :id order by ds.id, ads.id",
                Map.of("id", id, "sinkType", NetspkEAamPropType.DEV_SINK.getCode()));
    }

    @Override
    public List<AamDev> getDevicesWithScreenStatAndSinksAndSources() {
        // No where clause, so every device is read, leaders included.
        return relationScreening.selectMany(dsConf, SCREENING_JOINS + "order by d.id, ds.id, ads.id",
                Map.of("sinkType", NetspkEAamPropType.DEV_SINK.getCode()));
    }

    @Override
    public AamDev getDeviceAndSinksAndDisplay(String mac) {
        return relationDisplay.selectOne(dsConf, SINKS_JOIN
                + "left join aam_dev_display addp on addp.devid = d.id "
                + "left join aam_display_profile adp on adp.id = addp.profileid "
                + "where d.stringid = :mac order by ds.id", Map.of("mac", mac));
    }

    @Override
    public void updateDevicesAndSinks(List<String> macs, Integer outputGain, List<Integer> sinkIds) {
        // Nothing is written when there are no MACs or no gain, and sinkIds is left untouched.
        if (macs == null || macs.isEmpty() || outputGain == null) {
            return;
        }
        // Collects the sink ids of all listed devices in one query. For MACs A (sinks 4 and 5) and
        // B (sink 7) this gives [4, 5, 7]; unknown MACs add nothing.
        List<Integer> ids = jdbc.queryForList("select ds.id from aam_dev_sink ds join aam_dev d on d.id = ds.devid "
                + "where d.stringid in (:macs) order by ds.id", Map.of("macs", macs), Integer.class);
        // With no matching sinks no update is run, so the in list below is never empty.
        if (ids.isEmpty()) {
            return;
        }
        RsCommand.execute(dsConf, "update aam_dev_sink set volume = :volume where id in (:ids)",
                Map.of("volume", outputGain, "ids", ids));
        // sinkIds is optional; when it is given, the changed ids are appended after the update has
        // run.
        if (sinkIds != null) {
            sinkIds.addAll(ids);
        }
    }

    @Override
    public void updateDeviceWithSinks(AamDev aamDev, List<Integer> sinkIds) {
        // The device row is saved before its sinks. Each sink is then saved on its own, and
        // sink.getId() is read after its save, so a new sink contributes the id it was saved with.
        relation.save(dsConf, aamDev);
        // A null sink list saves only the device.
        if (aamDev.getDevSinks() != null) {
            for (AamDevSink sink : aamDev.getDevSinks()) {
                relationSink.save(dsConf, sink);
                if (sinkIds != null) {
                    sinkIds.add(sink.getId());
                }
            }
        }
    }

    @Override
    public void createDevicesAndSinks(List<String> macs) {
        // macs must not be null. A MAC listed twice is created once, because the second pass finds
        // the row the first pass saved.
        for (String mac : macs) {
            // A MAC that already has a device is skipped entirely, and its sinks and display are
            // not touched.
            if (!relation.selectMany(dsConf, "where d.stringid = :mac", Map.of("mac", mac)).isEmpty()) {
                continue;
            }
            // The type comes from the lowest-id discovered record with this MAC; without one, the
            // device gets AXIS_UNKNOWN.
            Optional<AamDisDev> disDev = relationDisDev.selectMany(dsConf, "where dd.stringid = :mac order by dd.id",
                    Map.of("mac", mac)).stream().findFirst();
            AamDev dev = new AamDev();
            dev.setStringid(mac);
            dev.setType(disDev.map(AamDisDev::getType).orElse(DevEType.AXIS_UNKNOWN.getCode()));
            dev.setEnable(true);
            dev.setLeader(false);
            // Saved before the sinks and the display, which take dev.getId() as their devid.
            relation.save(dsConf, dev);

            // Creates one sink per audio output of the axis type. When DeviceUtil finds no axis
            // type, there are no sinks and no display. For an axis type with 2 outputs and 1
            // display, this writes 2 sinks, 2 DEV_SINK props and 1 display.
            DevETypeAxis axisType = DeviceUtil.getAxisType(dev.getTypeEnum());
            int outputs = axisType == null ? 0 : axisType.getOutputNumber();
            for (int i = 0; i < outputs; i++) {
                createSink(dev.getId());
            }
            if (axisType != null && axisType.getDisplayNumber() > 0) {
                createDisplay(dev.getId());
            }
        }
    }

    /**
     * Writes one sink at volume 0, unmuted, then its DEV_SINK prop. The sink is saved first
     * because the prop's objectid is the sink's id.
     */
    private void createSink(int devId) {
        AamDevSink sink = new AamDevSink();
        sink.setDevid(devId);
        sink.setType(DEVICE_SINK_TYPE);
        sink.setVolume(0);
        sink.setMute(false);
        relationSink.save(dsConf, sink);

        AamProp prop = new AamProp();
        prop.setObjectid(sink.getId());
        prop.setObjecttypeEnum(NetspkEAamPropType.DEV_SINK);
        relationProp.save(dsConf, prop);
    }

    /**
     * The device starts with its own copy of the global display profile and does not override it.
     */
    private void createDisplay(int devId) {
        AamDisplayProfile profile = new AamDisplayProfile();
        // Copies every property of the global profile, then clears the id so the copy does not
        // carry the global profile's id; the display below points at the copy.
        BeanUtils.copyProperties(aamDisplayProfileDao.loadGlobalDisplayProfile(), profile);
        profile.setId(null);
        relationProfile.save(dsConf, profile);

        AamDevDisplay display = new AamDevDisplay();
        display.setDevid(devId);
        display.setProfileid(profile.getId());
        display.setProfileuse(false);
        relationDevDisplay.save(dsConf, display);
    }

    @Override
    public void deleteDevicesAndSinks(List<String> macs) {
        // Null or empty macs, or MACs with no device, run no statement at all.
        if (macs == null || macs.isEmpty()) {
            return;
        }
        List<Integer> devIds = jdbc.queryForList("select id from aam_dev where stringid in (:macs)",
                Map.of("macs", macs), Integer.class);
        if (devIds.isEmpty()) {
            return;
        }
        // sinks, sinkProps and sources are subqueries, not fixed id lists. Each statement re-reads
        // the tables, so the order of the deletes below matters.
        Map<String, Object> params = Map.of("devIds", devIds,
                "sinkType", NetspkEAamPropType.DEV_SINK.getCode(),
                "inputType", NetspkEAamSourceType.INPUT.getCode());
        String sinks = "(select id from aam_dev_sink where devid in (:devIds))";
        String sinkProps = "(select id from aam_prop where objecttype = :sinkType and objectid in " + sinks + ")";
        String sources = "(select id from aam_dev_source where devid in (:devIds))";

        // Sink children go first. Zone links are removed, then the categories and sources linked
        // to sink props, which sinkProps finds only while those props exist. Then come the props,
        // the stats and finally the sinks, which the sinks subquery finds only while they exist.
        RsCommand.execute(dsConf, "delete from aam_zone_sink where sinkid in " + sinks, params);
        RsCommand.execute(dsConf, "delete from aam_prop_category where propid in " + sinkProps, params);
        RsCommand.execute(dsConf, "delete from aam_prop_source where propid in " + sinkProps, params);
        RsCommand.execute(dsConf, "delete from aam_prop where objecttype = :sinkType and objectid in " + sinks, params);
        RsCommand.execute(dsConf, "delete from aam_dev_sink_stat where sinkid in " + sinks, params);
        RsCommand.execute(dsConf, "delete from aam_dev_sink where devid in (:devIds)", params);

        // Source side: input rows named by the propid of INPUT sources are deleted while those
        // sources still exist. Prop links go next. Then monitorid is cleared on any source, of
        // this device or another, that monitors one of them, and only then are the sources
        // deleted.
        RsCommand.execute(dsConf, "delete from aam_dev_source_input where id in "
                + "(select propid from aam_dev_source where devid in (:devIds) and type = :inputType)", params);
        RsCommand.execute(dsConf, "delete from aam_prop_source where sourceid in " + sources, params);
        RsCommand.execute(dsConf, "update aam_dev_source set monitorid = null where monitorid in " + sources, params);
        RsCommand.execute(dsConf, "delete from aam_dev_source where devid in (:devIds)", params);

        // A device's own profile goes with its display; a profile a prop points at (the global one) stays.
        RsCommand.execute(dsConf, "delete from aam_display_profile where id in "
                + "(select profileid from aam_dev_display where devid in (:devIds)) "
                + "and id not in (select displayprofileid from aam_prop where displayprofileid is not null)", params);
        // The display is deleted after its profile, because the profile delete finds its rows
        // through aam_dev_display; the device row goes last.
        RsCommand.execute(dsConf, "delete from aam_dev_display where devid in (:devIds)", params);
        RsCommand.execute(dsConf, "delete from aam_dev_screening_stat where devid in (:devIds)", params);
        RsCommand.execute(dsConf, "delete from aam_dev where id in (:devIds)", params);
    }

    /**
     * Counts the managed (non-leader) devices; a device without a discovered record is offline.
     */
    @Override
    public DashboardDevicesData getDashboardDevicesData() {
        // leader is not true also keeps devices whose leader is null.
        List<AamDev> devices = relationStatus.selectMany(dsConf,
                "left join aam_dis_dev dd on dd.stringid = d.stringid where d.leader is not true order by d.id", Map.of());
        // Example: 5 non-leader devices, of which 1 is OFFLINE and 2 are UNSUPPORTED_HOST_FW, give
        // (5, 1, 2, 0).
        int offline = (int) devices.stream().filter(dev -> dev.getStatusEnum() == NetspkEAamStatus.OFFLINE).count();
        int majorError = (int) devices.stream().filter(dev -> MAJOR_ERROR_STATUSES.contains(dev.getStatusEnum())).count();
        return new DashboardDevicesData(devices.size(), offline, majorError, 0);
    }
}
