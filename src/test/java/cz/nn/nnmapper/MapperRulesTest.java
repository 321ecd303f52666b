package cz.nn.nnmapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.AamAdminApplication;
import com.dortedex.aam.admin.db.model.base.AamZoneBindBase;
import com.dortedex.aam.admin.db.model.base.AamZoneSinkBase;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;
import com.dortedex.aam.admin.db.model.sub.AamUserBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.orm.dao.AamUpdateHistoryDao;
import com.dortedex.aam.admin.orm.dao.AamUserBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.support.AbstractServerTest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

/**
 * The object mapper's rules through the first commit's DAOs against PostgreSQL. Each test runs in a
 * transaction that is rolled back, so the rows seeded here never reach the other tests. The
 * application class is named because this package is outside it; the configuration equals
 * AbstractServerTest's, so the shared server is reused.
 */
@SpringBootTest(classes = AamAdminApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Transactional
class MapperRulesTest extends AbstractServerTest {

    @Autowired
    private AamUserBindDao userBindDao;
    @Autowired
    private AamTextSourceDao textSourceDao;
    @Autowired
    private AamZoneBindDao zoneBindDao;
    @Autowired
    private AamUpdateHistoryDao historyDao;
    @Autowired
    private AamSiteDao siteDao;

    private final int unique = ThreadLocalRandom.current().nextInt(100_000_000, 2_000_000_000);

    @Test
    void insertWritesTheKeyBackAndSavingAgainUpdatesThatRow() {
        AamUserBind bind = new AamUserBind();
        bind.setUserid(unique);
        bind.setObjectid(unique);
        bind.setObjecttype(2);
        userBindDao.save(bind);
        Integer id = bind.getId();
        bind.setIspublic(true);
        userBindDao.save(bind);

        assertThat(id).isNotNull();
        assertThat(bind.getId()).isEqualTo(id);
        assertThat(jdbc.queryForList("select id, ispublic from aam_user_bind where objectid = :o", Map.of("o", unique)))
                .containsExactly(Map.of("id", id, "ispublic", true));
        assertThat(userBindDao.getBindOptByObjectId(unique)).get().extracting(AamUserBind::getId).isEqualTo(id);
        assertThat(userBindDao.getBindsByUser(unique)).extracting(AamUserBind::getId).containsExactly(id);
        userBindDao.delete(id);
        assertThat(userBindDao.getBindOptByObjectId(unique)).isEmpty();

        // A Long key comes back as a Long.
        AamTextSource text = new AamTextSource();
        text.setSentence("first " + unique);
        textSourceDao.save(text);
        text.setSentence("second " + unique);
        textSourceDao.save(text);
        assertThat(textSourceDao.getAamTextSource(text.getId()).getSentence()).isEqualTo("second " + unique);
        assertThat(count("select count(*) from aam_text_source where sentence like :s", Map.of("s", "% " + unique))).isOne();
    }

    @Test
    void joinedRowsBecomeNestedObjectsWithoutDuplicates() {
        int parent = zone(0);
        int full = zone(1);
        int bare = zone(1);
        int withoutProp = zone(1);
        for (int child : List.of(full, bare, withoutProp)) {
            bind(parent, child);
        }
        prop(full);
        prop(bare);
        // 2 binds x 3 sinks: six joined rows for the one child zone.
        List<Integer> grandChildren = List.of(zone(0), zone(0));
        grandChildren.forEach(grandChild -> bind(full, grandChild));
        List<Integer> sinks = List.of(unique, unique + 1, unique + 2);
        sinks.forEach(sink -> jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:z, :s)", Map.of("z", full, "s", sink)));

        Map<Integer, AamZoneBind> binds = zoneBindDao.listByZoneIdForTargets(parent).stream()
                .collect(Collectors.toMap(AamZoneBindBase::getChildid, Function.identity()));

        assertThat(binds).as("the child without a ZONE prop is dropped by the inner join").containsOnlyKeys(full, bare);
        AamZoneBind fullBind = binds.get(full);
        assertThat(fullBind.getAamZone().getId()).isEqualTo(full);
        assertThat(fullBind.getAamZone().getAamProp().getObjectid()).isEqualTo(full);
        assertThat(fullBind.getAamZone().getZoneBinds()).extracting(AamZoneBindBase::getChildid)
                .containsExactlyInAnyOrderElementsOf(grandChildren);
        assertThat(fullBind.getAamZone().getZoneSinks()).extracting(AamZoneSinkBase::getSinkid)
                .containsExactlyInAnyOrderElementsOf(sinks);
        assertThat(binds.get(bare).getAamZone().getZoneBinds()).isEmpty();
        assertThat(binds.get(bare).getAamZone().getZoneSinks()).isEmpty();
    }

    @Test
    void nullsAreLeftOutOfInsertsAndUpdatesWhereTheRelationSaysSo() {
        // withNonInsertableNulls: a null time takes the column default now().
        AamUpdateHistory now = history(null);
        LocalDateTime past = LocalDateTime.of(2001, 1, 1, 0, 0).plusSeconds(unique % 30_000_000);
        history(past);
        assertThat(jdbc.queryForObject("select time from aam_update_history where id = :id", Map.of("id", now.getId()),
                LocalDateTime.class)).isAfter(LocalDateTime.now().minusMinutes(5));
        assertThat(historyDao.list(past, past)).as("both bounds inclusive").extracting(AamUpdateHistory::getObjectid)
                .containsExactly(unique);

        // The site's prop is joined withNonUpdatableNulls, the site itself is not.
        int site = jdbc.queryForObject("insert into aam_site (name, type, organizationname) values (:n, 1, 'Org') returning id",
                Map.of("n", "site-" + unique), Integer.class);
        jdbc.update("insert into aam_prop (objectid, objecttype, enable, mute) values (:s, 1, 0, 1)", Map.of("s", site));
        AamSite aamSite = siteDao.getAamSiteWithProp(site);
        aamSite.setOrganizationname(null);
        aamSite.getAamProp().setMute(null);
        aamSite.getAamProp().setEnable(1);
        siteDao.saveAamSiteWithProp(aamSite);

        assertThat(jdbc.queryForMap("select s.organizationname, p.mute, p.enable from aam_site s join aam_prop p"
                + " on p.objectid = s.id and p.objecttype = 1 where s.id = :s", Map.of("s", site)))
                .containsEntry("organizationname", null).containsEntry("mute", 1).containsEntry("enable", 1);
    }

    @Test
    void aListParameterIsExpandedIntoTheInList() {
        int paging = zone(3);
        int prop = prop(paging);
        int source = jdbc.queryForObject("insert into aam_dev_source (name, type, enable) values ('web', 3, true) returning id",
                Map.of(), Integer.class);
        jdbc.update("insert into aam_prop_source (propid, sourceid, priority) values (:p, :s, 100)", Map.of("p", prop, "s", source));
        jdbc.update("insert into aam_session (sourceid, propid, status) values (:s, :p, 2)", Map.of("p", prop, "s", source));
        List<Integer> children = List.of(zone(0), zone(0), zone(0));
        children.forEach(child -> bind(paging, child));

        List<AamZoneBind> binds = zoneBindDao.listBindsWithPropSources(List.of(children.get(0), children.get(2)), 3);

        assertThat(binds).extracting(AamZoneBindBase::getChildid).containsExactlyInAnyOrder(children.get(0), children.get(2));
        assertThat(binds).allSatisfy(bind -> assertThat(bind.getAamZone().getId()).isEqualTo(paging));
    }

    private int zone(int type) {
        return jdbc.queryForObject("insert into aam_zone (name, type, siteid) values (:n, :t, 1) returning id",
                Map.of("n", "mapper-" + unique, "t", type), Integer.class);
    }

    private int prop(int zone) {
        return jdbc.queryForObject("insert into aam_prop (objectid, objecttype) values (:z, 2) returning id", Map.of("z", zone), Integer.class);
    }

    private void bind(int parent, int child) {
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (:p, :c)", Map.of("p", parent, "c", child));
    }

    private AamUpdateHistory history(LocalDateTime time) {
        AamUpdateHistory history = new AamUpdateHistory();
        history.setObjectid(unique);
        history.setTime(time);
        historyDao.save(history);
        return history;
    }

    private int count(String sql, Map<String, ?> params) {
        return jdbc.queryForObject(sql, params, Integer.class);
    }
}
