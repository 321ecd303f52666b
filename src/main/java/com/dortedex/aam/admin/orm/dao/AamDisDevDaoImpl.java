/*
 * Builds a unified device view (AamDevAll) from two tables: configured devices in aam_dev, loaded
 * with their sinks, zones, display and sources, and discovered devices in aam_dis_dev, which carry
 * live data such as IP address, firmware, status and PTP state. Rows from both tables are paired
 * by stringid, and the single-device lookup uses that key as the MAC. Each query path first builds
 * an nnmapper Relation tree whose aliases must match the hand-written SQL joins, then loads rows,
 * merges or converts them, filters some in memory, and pages the result in memory. The injected
 * dsConf is the only state, and every method creates its own Relation objects.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDevDisplay;
import com.dortedex.aam.admin.db.model.sub.AamDevScreeningStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamDevSourceInput;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.util.ObjectFilter;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetEPtpStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevScreeningStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPowerStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean. Each call builds its Relation trees afresh, so calls share nothing
 * except the injected dsConf.
 */
@Component
public class AamDisDevDaoImpl implements AamDisDevDao{

	/**
	 * Maps the API sort property names ipAddress and name to their column names.
	 */
	public static final Map<String,String> ALLOWED_SORT_COLUMNS = Map.of(
			"ipAddress", "ipaddr",
			"name","name");
	
	/**
	 * Both ORDER BY fragments begin with a space so they can be appended straight to a condition.
	 * This one uses alias d, which every aam_dev query below defines.
	 */
	private static final String ORDER_BY_NAME = " order by d.name";
	/**
	 * Uses alias add, so it is valid only in a query that joins aam_dis_dev as add, as all the
	 * aam_dev queries here do.
	 */
	private static final String ORDER_BY_IP_ADDR = " order by add.ipaddr";
	
	/**
	 * Passed to every Relation load and save call in this class.
	 */
	@Autowired
	private DSConf dsConf;

	@Override
	public List<AamDisDev> getDevices() {
		// Loads every discovered row with no condition and no merging, so configured-only devices
		// are not included.
		Relation<AamDisDev> relation = new Relation<>(AamDisDev.class);
		return relation.loadManyAll(dsConf);
	}
	
    /**
     * Only the first sort order is read, and its direction is not used. A sort on ipAddress,
     * ascending or descending, yields the IP fragment; any other property, an unsorted Pageable or
     * a null Pageable yields the name fragment.
     */
    private String getOrderBy(Pageable pageable) {
    	String result = ORDER_BY_NAME;
    	if (pageable != null) {
			// An unsorted Sort streams no orders, so findFirst is empty and the name order is
			// kept.
			Optional<Sort.Order> orderOpt = pageable.getSort().get().findFirst();
			if(orderOpt.isPresent() && orderOpt.get().getProperty().equals("ipAddress")) {
				result = ORDER_BY_IP_ADDR;
    		}		
    	}
    	return result;
    }

	@Override
	public AamDevAll getDevice(String mac) {

		// The tree mirrors the SQL joins below alias by alias: sinks with their stat and the
		// stat's source, zone links with zone and zone property, maintenance rows, the discovered
		// row, screening stat, display with profile, and the device's own sources with their
		// inputs. Unlike the list query, it does not join accessories.
		Relation<AamDev> relationDev = new Relation<>(AamDev.class).withAlias("d")
				.withJoins(new ToMany<>(AamDevSink.class).withAlias("ds")
				.withJoins(new ToOne<>(AamDevSinkStat.class).withAlias("adss")
				.withJoins(new ToOnePrim<>(AamDevSource.class).withAlias("ads")),
				new ToMany<>(AamZoneSink.class).withAlias("azs")
				.withJoins(new ToOnePrim<>(AamZone.class).withAlias("az")
				.withJoins(new ToOne<>(AamProp.class).withAlias("ap"))),
				new ToMany<>(AamMaintenance.class).withAlias("am")),
				new ToOne<>(AamDisDev.class).withAlias("add"),
				new ToOne<>(AamDevScreeningStat.class).withAlias("adsst"),
				new ToOnePrim<>(AamDevDisplay.class).withAlias("addp")
					.withJoins(new ToOnePrim<>(AamDisplayProfile.class).withAlias("adp")),
				new ToMany<>(AamDevSource.class).withAlias("ads2")
					.withJoins(new ToOnePrim<>(AamDevSourceInput.class)
					.withAlias("adsi")));
			
		// ads is the source a sink stat points to, while ads2 is every source owned by the device.
		// Zone properties are joined only for the ZONE object type, and inputs only for sources of
		// type INPUT. Those enum codes are concatenated in, but the MAC is bound as the named
		// parameter :mac.
		String condition = "left join aam_dev_sink ds on d.id=ds.devid " + 
				"left join aam_dev_sink_stat adss on ds.id=adss.sinkid "+
                "left join aam_dev_source ads on adss.sourceid=ads.id " +
                "left join aam_dis_dev add on add.stringid=d.stringid " +
                "left join aam_zone_sink azs on ds.id=azs.sinkid " + 
                "left join aam_zone az on azs.zoneid=az.id " +
                "left join aam_prop ap on ap.objectid=az.id " +
                	"and ap.objecttype=" + NetspkEAamPropType.ZONE.getCode() + " "  +
                "left join aam_maintenance am on ds.id=am.int1 "+
                "left join aam_dev_screening_stat adsst on adsst.devid = d.id " +
                "left join aam_dev_display addp on d.id=addp.devid " +
                "left join aam_display_profile adp on addp.profileid=adp.id " +
        		"left join aam_dev_source ads2 on ads2.devid=d.id " + 
		        	"left join aam_dev_source_input adsi on adsi.id=ads2.propid " +
		        	"and ads2.type="+ NetspkEAamSourceType.INPUT.getCode() + " " +
        		"where d.stringid=:mac";
		
		// Empty when no configured device has this stringid.
		List<AamDev> aamDev = relationDev.selectMany(dsConf, condition, Map.of("mac", mac));
		
		Relation<AamDisDev> relationDisDev = new Relation<>(AamDisDev.class).withAlias("dd");

		// Discovered rows are loaded separately, so a device that was only discovered is still
		// found.
		List<AamDisDev> aamDisDevs = relationDisDev.loadManyByFields(dsConf,Map.of("stringid", mac));

		// A configured device with a matching discovered row becomes one merged entry, and an
		// unmatched row on either side is converted alone. The list is therefore empty only when
		// neither table has the MAC.
		List<AamDevAll> allDevices = this.mergeAll(aamDev, aamDisDevs);
		
		// Reports a missing MAC as DEVICE_MAC_NOT_FOUND with HTTP 404 and the MAC as the message
		// argument.
		if (allDevices.isEmpty()) {
			throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
					GeneralExceptionCodes.DEVICE_MAC_NOT_FOUND, HttpStatus.NOT_FOUND.value(), mac));
		}
		else
			return allDevices.getFirst();
	}
	
	/**
	 * MANAGED reads only configured devices, and UNMANAGED reads only discovered devices that have
	 * no aam_dev row. Any other filter reads both and concatenates them with configured devices
	 * first. The SQL filters apply to the configured query only, while the discovered list goes
	 * through filterByQueryAndStatus.
	 */
	@Override
	public Page<AamDevAll> getAllDevices(Pageable pageable, String query, SpkStatusFilter filterStatus, boolean onlyWithoutZones, MissingItem missingItem) {
		
		List<AamDevAll> allDevices = new ArrayList<>();

		// Same tree as getDevice, plus accessories under alias ada.
		Relation<AamDev> relationDev = new Relation<>(AamDev.class).withAlias("d")
				.withJoins(new ToMany<>(AamDevSink.class).withAlias("ds")
				.withJoins(new ToOne<>(AamDevSinkStat.class).withAlias("adss")
				.withJoins(new ToOnePrim<>(AamDevSource.class).withAlias("ads")),
				new ToMany<>(AamZoneSink.class).withAlias("azs")
				.withJoins(new ToOnePrim<>(AamZone.class).withAlias("az")
				.withJoins(new ToOne<>(AamProp.class).withAlias("ap"))),
				new ToMany<>(AamMaintenance.class).withAlias("am")),
				new ToOne<>(AamDisDev.class).withAlias("add"),
				new ToOne<>(AamDevScreeningStat.class).withAlias("adsst") ,
				new ToOnePrim<>(AamDevDisplay.class).withAlias("addp")
						.withJoins(new ToOnePrim<>(AamDisplayProfile.class).withAlias("adp")),
				new ToMany<>(AamDevAccessory.class).withAlias("ada"),
				new ToMany<>(AamDevSource.class).withAlias("ads2")
						.withJoins(new ToOnePrim<>(AamDevSourceInput.class)
								.withAlias("adsi")));
			
		Relation<AamDisDev> relationDisDev = new Relation<>(AamDisDev.class).withAlias("dd");

		
		Map<String, Object> params = new HashMap<>();
		// Stays empty, because disDevCondition binds no named parameters.
		Map<String, Object> disDevParams = new HashMap<>();

		// The trailing space after d.leader=false lets the filters below append clauses that start
		// with "and".
		String condition = "left join aam_dev_sink ds on d.id=ds.devid " + 
				"left join aam_dev_sink_stat adss on ds.id=adss.sinkid "+
                "left join aam_dev_source ads on adss.sourceid=ads.id " +
                "left join aam_dis_dev add on add.stringid=d.stringid " +
                "left join aam_zone_sink azs on ds.id=azs.sinkid " + 
                "left join aam_zone az on azs.zoneid=az.id " +
                "left join aam_prop ap on ap.objectid=az.id " + 
                	"and ap.objecttype=" + NetspkEAamPropType.ZONE.getCode() + " "  +
        		"left join aam_maintenance am on ds.id=am.int1 "+
                "left join aam_dev_screening_stat adsst on adsst.devid = d.id " +
                "left join aam_dev_display addp on d.id=addp.devid " +
                "left join aam_display_profile adp on addp.profileid=adp.id " +
                "left join aam_dev_accessory ada on ada.devid = d.id " +
                "left join aam_dev_source ads2 on ads2.devid=d.id " + 
	        	"left join aam_dev_source_input adsi on adsi.id=ads2.propid " +
	        	"and ads2.type="+NetspkEAamSourceType.INPUT.getCode() + " " +
	        "where d.leader=false ";
		// Excludes SIP microphones and any discovered device that already has an aam_dev row, so
		// each stringid appears once. The query, status, zone and missing-item filters below
		// change only the aam_dev query; this list is filtered in memory by filterByQueryAndStatus.
		String disDevCondition = "where dd.type<>" + DevEType.AXIS_SIP_MIC.getCode() +
						" AND NOT EXISTS (SELECT 1 from aam_dev d where d.stringid = dd.stringid) order by dd.stringid;";

		// Case-insensitive substring match in SQL. For example, a query of 10.0 is bound as %10.0%
		// and matches either the name or the IP. The in-memory filter for discovered devices
		// instead uses a case-sensitive startsWith.
		if (query != null) {
			condition = condition + "and (d.name ilike :query OR add.ipaddr ilike :query)";
			params.put("query", "%" + query + "%");
		}
		
		if (filterStatus != null) {
			// MANAGED and UNMANAGED are not add.status values; they only choose which list is read
			// below. Every other filter value is compared with the status code of the joined
			// discovered row.
			if (filterStatus != SpkStatusFilter.MANAGED && filterStatus != SpkStatusFilter.UNMANAGED) {
				condition = condition + " and add.status = :filterStatus";
				params.put("filterStatus", filterStatus.getCode());
			}
		}
		// With left joins, az.id is null on rows where the sink has no zone link, or where the
		// device has no sink at all.
		if (onlyWithoutZones) {
			// Only devices that are not assigned to any zone
			condition = condition + " and az.id ISNULL";
		}
		
		if (missingItem != null) {
			if (missingItem == MissingItem.IP_ADDRESS) {
				// Only devices with a missing IP address
				condition = condition + " and (add.ipaddr ISNULL OR TRIM(add.ipaddr) = '')";
			} else if (missingItem == MissingItem.STREAM) {
				// Keeps rows where the device has no sink, the sink has no stat, or the stat
				// points to no source.
				condition = condition + " and (ds.id ISNULL OR adss.id ISNULL OR ads.id ISNULL) ";
			}
		}
		
		// The ORDER BY is appended last, after all WHERE clauses.
		condition = condition + getOrderBy(pageable);
		
		if (filterStatus == SpkStatusFilter.MANAGED) {
				// convertDevs relies on the add join embedded in each AamDev, so no separate
				// discovered query is needed.
				allDevices.addAll(this.convertDevs(relationDev.selectMany(dsConf, new SimpleQuery(condition, params))));
		} else if (filterStatus == SpkStatusFilter.UNMANAGED) {
				// Applies the same arguments in memory. With UNMANAGED every entry passes the
				// status check, because convertDisDevs marks each entry as not managed.
				allDevices.addAll(filterByQueryAndStatus(relationDisDev.loadMany(dsConf, new SimpleQuery(disDevCondition, disDevParams))
					.stream().map(AamDisDevDaoImpl::convertDisDevs).toList(), query, filterStatus, onlyWithoutZones, missingItem));	
		} else {
				// Configured devices come first, so pages span the configured list and then the
				// discovered ones.
				allDevices.addAll(this.convertDevs(relationDev.selectMany(dsConf, new SimpleQuery(condition, params))));
				allDevices.addAll(filterByQueryAndStatus(relationDisDev.loadMany(dsConf, new SimpleQuery(disDevCondition, disDevParams))
						.stream().map(AamDisDevDaoImpl::convertDisDevs).toList(), query, filterStatus, onlyWithoutZones, missingItem));
		}
		// The total is taken before paging, so the Page reports every match and not just the
		// current slice.
		int count = allDevices.size();
		allDevices = AamDisDevDaoImpl.filterByPaging(allDevices, pageable);
		
		return new PageImpl<>(allDevices, pageable, count);
	}
	
	
	@Override
	public Page<AamDevAll> getAllDevices(Pageable pageable, ObjectFilter filterQuery) {
		// A lighter tree with only sinks, sink stats, their sources, zone links, zones and the
		// discovered row. Screening, display, accessories, sources and zone properties are not
		// joined here.
		Relation<AamDev> relationDev = new Relation<>(AamDev.class)
				.withAlias("d")
				.withJoins(new ToMany<>(AamDevSink.class)
				.withAlias("ds")
				.withJoins(new ToOne<>(AamDevSinkStat.class).withAlias("adss")
				.withJoins(new ToOnePrim<>(AamDevSource.class).withAlias("ads")),
				new ToMany<>(AamZoneSink.class).withAlias("azs")
				.withJoins(new ToOnePrim<>(AamZone.class).withAlias("az"))),
				new ToOne<>(AamDisDev.class).withAlias("add"));

		Relation<AamDisDev> relationDisDev = new Relation<>(AamDisDev.class).withAlias("dd");

		String condition = "";		
		
		// Called without a null check, so the filter must supply a non-null string.
		String whereString = filterQuery.getWhereString();

		List<AamDev> allAamDevs;
		List<AamDisDev> allAamDisDevs;
		
		// With no filter, configured non-leader devices are read in sort order, and discovered
		// devices are read except SIP microphones. Discovered rows that already have an aam_dev
		// row are not excluded here; mergeAll pairs them instead.
		if (whereString.isBlank()) {
			condition = "left join aam_dev_sink ds on d.id=ds.devid " + 
				"left join aam_dev_sink_stat adss on ds.id=adss.sinkid "+
				"left join aam_dis_dev add on add.stringid=d.stringid " +
				"left join aam_dev_source ads on adss.sourceid=ads.id " + 
					"left join aam_zone_sink azs on ds.id=azs.sinkid " + 
					"left join aam_zone az on azs.zoneid=az.id where d.leader=false" + getOrderBy(pageable);

			allAamDevs = relationDev.selectMany(dsConf, new SimpleQuery(condition));
			
			allAamDisDevs = relationDisDev.loadMany(dsConf, new SimpleQuery("where dd.type<>:sipMicType order by dd.stringid", Map.of("sipMicType", DevEType.AXIS_SIP_MIC.getCode())));
			
		}else {
			condition = "left join aam_dev_sink ds on d.id=ds.devid " + 
					"left join aam_dev_sink_stat adss on ds.id=adss.sinkid "+
					"left join aam_dis_dev add on add.stringid=d.stringid " +
					"left join aam_dev_source ads on adss.sourceid=ads.id " +
					"left join aam_zone_sink azs on ds.id=azs.sinkid " + 
					"left join aam_zone az on azs.zoneid=az.id";
				
			// Splits on the literal, case-sensitive " and ". For example, "d.name ilike :n and
			// dd.ipaddr = :ip" gives two clauses. Those starting with d. go to the aam_dev query
			// and those starting with dd. go to the discovered query. A dd. clause does not match
			// the d. prefix, and clauses with any other prefix are dropped.
			String[] whereStringArray = whereString.split(" and ");
			Map<String, Object> paramsMap1 = new HashMap<>();
			Map<String, Object> paramsMap2 = new HashMap<>();
			
			List<String> whereStringList1 = List.of(whereStringArray).stream().filter(attr -> attr.startsWith("d.")).collect(Collectors.toList());

			String whereString1 = String.join(" and ",whereStringList1); 
			// With no d. clause, this falls back to the unfiltered non-leader query in sort order.
			if (whereString1.isBlank()) {
				condition = "left join aam_dev_sink ds on d.id=ds.devid " + 
						"left join aam_dev_sink_stat adss on ds.id=adss.sinkid "+
						"left join aam_dis_dev add on add.stringid=d.stringid " +
						"left join aam_dev_source ads on adss.sourceid=ads.id " +
						"left join aam_zone_sink azs on ds.id=azs.sinkid " + 
						"left join aam_zone az on azs.zoneid=az.id where d.leader=false" + getOrderBy(pageable);
				
				allAamDevs = relationDev.selectMany(dsConf,new SimpleQuery(condition));
			}else {
				// This branch adds neither d.leader=false nor an ORDER BY; the WHERE holds only
				// the d. clauses.
				condition = condition + " where " + whereString1;
				
				// Only parameters whose :key placeholder appears in the d. clauses are bound to
				// this query.
				for(String key: filterQuery.getParameterMap().keySet()) {
					if (whereString1.contains(":" + key)) {
							paramsMap1.put(key, filterQuery.getParameterMap().get(key));
					}
				}
				allAamDevs = relationDev.selectMany(dsConf,condition, paramsMap1);			 
			}	
			
			List<String> whereStringList2 = Stream.of(whereStringArray).filter(attr -> attr.startsWith("dd.")).toList();

			String whereString2 = String.join(" and ",whereStringList2); 
			
			if (whereString2.isBlank()) {
				allAamDisDevs = relationDisDev.loadMany(dsConf, new SimpleQuery("where dd.type<>:sipMicType order by dd.stringid", Map.of("sipMicType", DevEType.AXIS_SIP_MIC.getCode())));
			}else {
				// The SIP microphone exclusion is added after the caller's dd. clauses, and its
				// parameter is put into the map below.
				String queryString = "where " + whereString2 + " and dd.type<>:sipMicType order by dd.stringid";
				
				for(String key: filterQuery.getParameterMap().keySet()) {
					if (whereString2.contains(":" + key)) {
							paramsMap2.put(key, filterQuery.getParameterMap().get(key));
					}
				}
				paramsMap2.put("sipMicType", DevEType.AXIS_SIP_MIC.getCode());
				allAamDisDevs = relationDisDev.loadMany(dsConf, new SimpleQuery(queryString, paramsMap2));
			}
		}

		// Configured devices come first in load order, followed by discovered-only devices.
		List<AamDevAll> allDevices = AamDisDevDaoImpl.mergeAll(allAamDevs, allAamDisDevs);
		
		List<AamDevAll> filterResult = new ArrayList<>();
		
		devices:
		for(AamDevAll aamDevAll: allDevices) {
			// A present withoutZones value is cast to boolean, so it must be a Boolean. A device
			// whose sinks are all zoned is skipped. For example, sinks [zoned, unzoned] give
			// found=false and the device is kept. An empty sink list leaves found true and skips
			// the device, while a null sink list keeps it.
			if (filterQuery.getParameterMap().get("withoutZones") != null && (boolean)filterQuery.getParameterMap().get("withoutZones")) {
				// Skip devices whose sinks are all assigned to a zone
				boolean found = true;
				List<AamDevSink> devSinks = aamDevAll.getDevSinks();
				if (devSinks != null) {
					for(AamDevSink aamDevSink: devSinks) {
						found &= (aamDevSink.getAamZoneSinks() != null && aamDevSink.getAamZoneSinks().size() > 0);
					}
					if(found)
						continue;
				}	
			}
			// Compared by identity with the enum constants, so the value must be a MissingItem.
			// IP_ADDRESS keeps only devices with a null or blank IP. STREAM skips a device as soon
			// as one sink has a stat with a source, and keeps devices whose sink list is null.
			if (filterQuery.getParameterMap().get("missingItem") != null ) {
				if (filterQuery.getParameterMap().get("missingItem") == MissingItem.IP_ADDRESS) {
					// To check if there are any devices with missing Ip address
					if (aamDevAll.getIpaddr() != null && !aamDevAll.getIpaddr().isBlank()) {
						continue;
					}
				}
				else if(filterQuery.getParameterMap().get("missingItem") == MissingItem.STREAM) {
					if (aamDevAll.getDevSinks() != null) {
						List<AamDevSink> devSinks = aamDevAll.getDevSinks();
						for(AamDevSink aamDevSink: devSinks) {
							if (aamDevSink.getAamDevSinkStat() != null && aamDevSink.getAamDevSinkStat().getAamDevSource() != null) {
								continue devices;
							}
						}
					}
				}
			}
			filterResult.add(aamDevAll);
		}
		allDevices = filterResult;
		
		// Counted after the in-memory filters and before paging.
		int count = allDevices.size();
		allDevices = AamDisDevDaoImpl.filterByPaging(allDevices, pageable);
		
		return new PageImpl<>(allDevices, pageable, count);
	}

	/**
	 * Pages in memory, and pageable must not be null. For example, page 2 of size 10 over 25 items
	 * gives fromIndex 20 and toIndex 30, clamped to 25, so five items are returned. A page
	 * starting past the end returns an empty list. Page 0, when large enough, returns the input
	 * list itself, and other pages return a subList view of it.
	 */
	private static <T> List<T> filterByPaging(List<T> allDevices, Pageable pageable) {
		if (pageable.getPageNumber() == 0 && pageable.getPageSize() >= allDevices.size()) {
			return allDevices;
		}
		int fromIndex = pageable.getPageNumber() * pageable.getPageSize();
		
		if (fromIndex >= allDevices.size()) {
			return new ArrayList<>();
		}
		
		int toIndex = (pageable.getPageNumber() + 1) * pageable.getPageSize();
		if (toIndex > allDevices.size()) {
			toIndex = allDevices.size();
		}
		return allDevices.subList(fromIndex, toIndex);
	}
	
	/**
	 * The in-memory counterpart of the SQL filters in the first getAllDevices. A query keeps an
	 * entry whose name or IP starts with it, case-sensitively. MANAGED and UNMANAGED test the
	 * managed flag, and any other status compares getStatus with the filter's code. The zone and
	 * missing-item checks match the second getAllDevices.
	 */
	private static List<AamDevAll> filterByQueryAndStatus(List<AamDevAll> allDevices, String query, SpkStatusFilter filterStatus, boolean onlyWithoutHwZones, MissingItem missingItem) {
		List<AamDevAll> result = new ArrayList<>();
		devices:
		for (AamDevAll aamDevAll : allDevices) {
			if (query != null) {
				if ((aamDevAll.getName() == null || !aamDevAll.getName().startsWith(query)) && (aamDevAll.getIpaddr() == null || !aamDevAll.getIpaddr().startsWith(query))) {
					continue;
				}
			}
			if (filterStatus != null) {
				if (filterStatus == SpkStatusFilter.MANAGED) {
					if (Boolean.FALSE.equals(aamDevAll.getManaged())) {
						continue;
					}
				} else if (filterStatus == SpkStatusFilter.UNMANAGED) {
					if (Boolean.TRUE.equals(aamDevAll.getManaged())) {
						continue;
					}
				} else {
					int code = filterStatus.getCode();
					if (aamDevAll.getStatus() != code) {
						continue;
					}
				}
			}
			if (onlyWithoutHwZones) {
				// Skip devices whose sinks are all assigned to a zone
				boolean found = true;
				List<AamDevSink> devSinks = aamDevAll.getDevSinks();
				if (devSinks != null) {
					for(AamDevSink aamDevSink: devSinks) {
						found &= (aamDevSink.getAamZoneSinks() != null && aamDevSink.getAamZoneSinks().size() > 0);
					}
					if(found)
						continue;
				}
			}
			if (missingItem != null ) {
				if (missingItem == MissingItem.IP_ADDRESS) {
					// To check if there are any devices with missing Ip address
					if (aamDevAll.getIpaddr() != null && !aamDevAll.getIpaddr().isBlank()) {
						continue;
					}
				}
				else if(missingItem == MissingItem.STREAM) {
					if (aamDevAll.getDevSinks() != null) {
						List<AamDevSink> devSinks = aamDevAll.getDevSinks();
						for(AamDevSink aamDevSink: devSinks) {
							if (aamDevSink.getAamDevSinkStat() != null && aamDevSink.getAamDevSinkStat().getAamDevSource() != null) {
								continue devices;
							}
						}
					}
				}
			}
			result.add(aamDevAll);
		}
		return result;
	}
	
	/**
	 * Pairs the two lists by stringid through a linear search for each configured device. For
	 * example, configured [A, B] with discovered [B, C] yields A converted alone, B merged, then C
	 * as a discovered-only entry. A discovered row whose stringid no configured device has is
	 * appended once.
	 */
	private static List<AamDevAll> mergeAll(List<AamDev> allAamDevs, List<AamDisDev> allAamDisDevs) {

		List<AamDevAll> all = new ArrayList<>();
		allAamDevs.forEach(aamDev -> {
			AamDisDev aamDisDev = allAamDisDevs.stream()
					.filter(disDev -> disDev.getStringid().equals(aamDev.getStringid())).findFirst().orElse(null);
			AamDevAll aamDevAll;
			// A configured device with no discovered match has no live data, so convert fills in
			// offline defaults.
			if (aamDev != null && aamDisDev == null) {
				aamDevAll = AamDisDevDaoImpl.convert(aamDev);
			} else {
				aamDevAll = AamDisDevDaoImpl.merge(aamDev, aamDisDev);
			}
			all.add(aamDevAll);
		});

		allAamDisDevs.forEach(aamDisDev -> {
			if (allAamDevs.stream()
					.noneMatch(aamDev -> aamDev.getStringid().equals(aamDisDev.getStringid())))
				all.add(AamDisDevDaoImpl.convertDisDevs(aamDisDev));
		});
		return all;
	}

	/**
	 * A device whose joined add row is null gets offline defaults from convert. Otherwise merge
	 * uses that embedded discovered row.
	 */
	private static List<AamDevAll> convertDevs(List<AamDev> allAamDevs) {

		List<AamDevAll> all = new ArrayList<>();
		allAamDevs.forEach(aamDev -> {
			if (aamDev.getAamDisDev() == null) {
				all.add(AamDisDevDaoImpl.convert(aamDev));
			} else
				all.add(AamDisDevDaoImpl.merge(aamDev));
		});
		return all;
	}

	/**
	 * Identity and configuration come from the configured row: name, stringid, sinks, enabled
	 * flag, display, accessories and sources. Live data comes from the discovered row: firmware,
	 * IP, product, type, status, power, PTP and sync status. aamDisDev must not be null. Sinks are
	 * copied only when non-null, but prepareMulticast reads them regardless.
	 */
	private static AamDevAll merge(AamDev aamDev, AamDisDev aamDisDev) {

		AamDevAll aamDevAll = new AamDevAll();

		if (aamDev.getDevSinks() != null) {
			aamDevAll.setDevSinks(aamDev.getDevSinks());
		}
		aamDevAll.setFwversion(aamDisDev.getFwversion());
		aamDevAll.setIpaddr(aamDisDev.getIpaddr());
		aamDevAll.setName(aamDev.getName());
		aamDevAll.setProductname(aamDisDev.getProductname());
		aamDevAll.setStringid(aamDev.getStringid());
		aamDevAll.setTypeEnum(aamDisDev.getTypeEnum());
		aamDevAll.setStatus(aamDisDev.getStatus());
		aamDevAll.setEnabled(aamDev.getEnable());
		aamDevAll.setManaged(true);
		if (aamDev.getAamDevScreeningStat() != null) {
			// Multicast counts as successful when the screening status is OK, or when the
			// screening stat's mcast flag is false.
			aamDevAll.setMulticastSuccess(NetspkEAamDevScreeningStatus.OK.getCode() == aamDev.getAamDevScreeningStat().getStatus()
					|| !aamDev.getAamDevScreeningStat().getMcast());
		}
		prepareMulticast(aamDev, aamDevAll);
		aamDevAll.setAamDevDisplay(aamDev.getAamDevDisplay());
		aamDevAll.setPowerStatusEnum(aamDisDev.getPowerStatusEnum());
		aamDevAll.setAccessories(aamDev.getDevAccessories());
		// A raw ptpstatus of -1 is reported as DISABLED without going through getPtpStatusEnum.
		aamDevAll.setPtpStatusEnum(aamDisDev.getPtpstatus() == -1 ? NetEPtpStatus.DISABLED : aamDisDev.getPtpStatusEnum());
		aamDevAll.setDevSources(aamDev.getDevSources());
		aamDevAll.setSyncstatus(aamDisDev.getSyncstatus());
		
		return aamDevAll;
	}

	/**
	 * Same as the two-argument merge, but the discovered data is read from the embedded
	 * getAamDisDev(), which convertDevs guarantees is non-null.
	 */
	private static AamDevAll merge(AamDev aamDev) {

		AamDevAll aamDevAll = new AamDevAll();

		if (aamDev.getDevSinks() != null) {
			aamDevAll.setDevSinks(aamDev.getDevSinks());
		}
		aamDevAll.setFwversion(aamDev.getAamDisDev().getFwversion());
		aamDevAll.setIpaddr(aamDev.getAamDisDev().getIpaddr());
		aamDevAll.setName(aamDev.getName());
		aamDevAll.setProductname(aamDev.getAamDisDev().getProductname());
		aamDevAll.setStringid(aamDev.getStringid());
		aamDevAll.setTypeEnum(aamDev.getAamDisDev().getTypeEnum());
		aamDevAll.setStatus(aamDev.getAamDisDev().getStatus());
		aamDevAll.setEnabled(aamDev.getEnable());
		aamDevAll.setManaged(true);
		if (aamDev.getAamDevScreeningStat() != null) {
			aamDevAll.setMulticastSuccess(NetspkEAamDevScreeningStatus.OK.getCode() == aamDev.getAamDevScreeningStat().getStatus()
					|| !aamDev.getAamDevScreeningStat().getMcast());
		}
		prepareMulticast(aamDev, aamDevAll);
		aamDevAll.setAamDevDisplay(aamDev.getAamDevDisplay());
		aamDevAll.setPowerStatusEnum(aamDev.getAamDisDev().getPowerStatusEnum());
		aamDevAll.setAccessories(aamDev.getDevAccessories());
		aamDevAll.setPtpStatusEnum(aamDev.getAamDisDev().getPtpstatus() == -1 ? NetEPtpStatus.DISABLED : aamDev.getAamDisDev().getPtpStatusEnum());
		aamDevAll.setDevSources(aamDev.getDevSources());
		aamDevAll.setSyncstatus(aamDev.getAamDisDev().getSyncstatus());
		
		return aamDevAll;
	}

	/**
	 * Without a discovered row there is no live data, so status is OFFLINE, power is OK and PTP is
	 * DISABLED. IP and sync status stay unset, and type comes from the configured row. Firmware
	 * and product name are copied only if an embedded discovered row was joined.
	 */
	private static AamDevAll convert(AamDev aamDev) {

		AamDevAll aamDevAll = new AamDevAll();

		if (aamDev.getDevSinks() != null) {
			aamDevAll.setDevSinks(aamDev.getDevSinks());
		}
		aamDevAll.setName(aamDev.getName());
		aamDevAll.setStringid(aamDev.getStringid());
		aamDevAll.setTypeEnum(aamDev.getTypeEnum());
		aamDevAll.setStatus(NetspkEAamStatus.OFFLINE.getCode());
		if (aamDev.getAamDisDev() != null) {
			aamDevAll.setFwversion(aamDev.getAamDisDev().getFwversion());
			aamDevAll.setProductname(aamDev.getAamDisDev().getProductname());
		}
		aamDevAll.setEnabled(aamDev.getEnable());
		aamDevAll.setManaged(true);
		if (aamDev.getAamDevScreeningStat() != null) {
			aamDevAll.setMulticastSuccess(NetspkEAamDevScreeningStatus.OK.getCode() == aamDev.getAamDevScreeningStat().getStatus()
					|| !aamDev.getAamDevScreeningStat().getMcast());
		}
		prepareMulticast(aamDev, aamDevAll);
		aamDevAll.setAamDevDisplay(aamDev.getAamDevDisplay());
		aamDevAll.setPowerStatusEnum(NetspkEAamPowerStatus.OK);
		aamDevAll.setAccessories(aamDev.getDevAccessories());
		aamDevAll.setPtpStatusEnum(NetEPtpStatus.DISABLED);
		aamDevAll.setDevSources(aamDev.getDevSources());
		
		return aamDevAll;
	}

	/**
	 * Only the first sink's first zone link decides. getDevSinks must be non-null. With no sinks
	 * the flag stays unset. A sink whose zone-link list is null or empty counts as enabled. If the
	 * zone's property is not loaded the flag stays unset; otherwise its mcast must differ from the
	 * FALSE code.
	 */
	private static void prepareMulticast(AamDev aamDev, AamDevAll aamDevAll) {
		if (!aamDev.getDevSinks().isEmpty()) {
			List<AamZoneSink> zoneSinks = aamDev.getDevSinks().getFirst().getAamZoneSinks();
			if(zoneSinks != null && !zoneSinks.isEmpty()) {
				// getAamZone is dereferenced without a check, so each loaded zone link must carry
				// its zone.
				AamProp aamProp = zoneSinks.getFirst().getAamZone().getAamProp();
				if (aamProp != null) {
					aamDevAll.setMulticastEnabled(NetspkEAamDefaultBool.FALSE.getCode() != aamProp.getMcast());
				}
			}
			else {
				aamDevAll.setMulticastEnabled(true);
			}
		}
	}

	/**
	 * Builds an unmanaged entry with an empty name, enabled false and managed false. Status is set
	 * through the enum rather than the raw code. Sinks, sources, display and accessories are not
	 * set.
	 */
	private static AamDevAll convertDisDevs(AamDisDev aamDisDev) {

		AamDevAll aamDevAll = new AamDevAll();

		aamDevAll.setFwversion(aamDisDev.getFwversion());
		aamDevAll.setIpaddr(aamDisDev.getIpaddr());
		aamDevAll.setProductname(aamDisDev.getProductname());
		aamDevAll.setTypeEnum(aamDisDev.getTypeEnum());
		aamDevAll.setStatusEnum(aamDisDev.getStatusEnum());
		aamDevAll.setPowerStatusEnum(aamDisDev.getPowerStatusEnum());
		aamDevAll.setStringid(aamDisDev.getStringid());
		aamDevAll.setName("");
		aamDevAll.setEnabled(false);
		aamDevAll.setManaged(false);
		aamDevAll.setPtpStatusEnum(aamDisDev.getPtpstatus() == -1 ? NetEPtpStatus.DISABLED : aamDisDev.getPtpStatusEnum());
		aamDevAll.setSyncstatus(aamDisDev.getSyncstatus());

		return aamDevAll;
	}

	@Override
	public AamDisDev createAamDisDev(AamDisDev aamDisDev) {
		// Uses alias dd and the mapper's withNonInsertableNulls option, and returns the same
		// instance that was passed to save.
		Relation<AamDisDev> relation = new Relation<>(AamDisDev.class).withAlias("dd").withNonInsertableNulls();
		relation.save(dsConf,aamDisDev);
		return aamDisDev;
	}
	
}
