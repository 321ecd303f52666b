/*
 * Implements the RTP interface queries on the mapper's Relation for MediaRtpInterface, with the
 * alias "mri". The virtual-address lookup joins net_interface_bind. The full listing uses an
 * id-ordered fragment with no parameters.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class MediaRtpInterfaceDaoImpl implements MediaRtpInterfaceDao {

    private final DSConf dsConf;

    /**
     * The alias "mri" is the prefix used in both SQL fragments of this class.
     */
    private final Relation<MediaRtpInterface> relation = new Relation<>(MediaRtpInterface.class).withAlias("mri");

    public MediaRtpInterfaceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The inner join keeps only interfaces that have a binding whose objectid is the interface id
     * and whose objecttype and addrtypeid match. For example, with virtaddr 12, addrTypeId 1 and
     * bindType 3, bound interfaces 7 and 5 give 5. An interface with no such binding is not found,
     * and the result is empty.
     */
    @Override
    public Optional<MediaRtpInterface> getMediaRtpInterfaceByVirtaddr(Integer virtaddr, Integer addrTypeId, int bindType) {
        // The lowest id wins should a repeated first read have created two rows.
        return relation.selectOneOpt(dsConf,
                "join net_interface_bind nib on nib.objectid = mri.id and nib.objecttype = :bindType"
                        + " and nib.addrtypeid = :addrTypeId where mri.virtaddr = :virtaddr order by mri.id limit 1",
                Map.of("virtaddr", virtaddr, "addrTypeId", addrTypeId, "bindType", bindType));
    }

    @Override
    public void saveMediaRtpInterface(MediaRtpInterface mediaRtpInterface) {
        relation.save(dsConf, mediaRtpInterface);
    }

    @Override
    public void deleteRtpInterface(Integer id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public List<MediaRtpInterface> getAll() {
        // The empty map is passed because the fragment has no parameters. Sorting by id keeps the
        // list order stable between calls.
        return relation.selectMany(dsConf, "order by mri.id", Map.of());
    }
}
