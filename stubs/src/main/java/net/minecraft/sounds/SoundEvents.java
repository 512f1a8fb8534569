// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {
    }

    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent BELL_BLOCK = of("block.bell.use");
    public static final SoundEvent BELL_RESONATE = of("block.bell.resonate");
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
    public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent FIRE_EXTINGUISH = of("block.fire.extinguish");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = of("entity.fishing_bobber.retrieve");
    public static final SoundEvent FISHING_BOBBER_THROW = of("entity.fishing_bobber.throw");
    public static final SoundEvent FLINTANDSTEEL_USE = of("item.flintandsteel.use");
    /**
     * These are direct holders, not the registry reference holders Minecraft gives for these
     * sounds.
     */
    public static final Holder<SoundEvent> GENERIC_DRINK = Holder.direct(of("entity.generic.drink"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));
    public static final SoundEvent HORSE_GALLOP = of("entity.horse.gallop");
    public static final SoundEvent IRON_DOOR_CLOSE = of("block.iron_door.close");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = of("entity.item_frame.remove_item");
    public static final SoundEvent LEAD_BREAK = of("item.lead.break");
    public static final SoundEvent LEAD_TIED = of("item.lead.tied");
    public static final SoundEvent LEAD_UNTIED = of("item.lead.untied");
    public static final SoundEvent PAINTING_BREAK = of("entity.painting.break");
    public static final SoundEvent PILLAGER_AMBIENT = of("entity.pillager.ambient");
    public static final SoundEvent PILLAGER_CELEBRATE = of("entity.pillager.celebrate");
    public static final SoundEvent PILLAGER_DEATH = of("entity.pillager.death");
    public static final SoundEvent PILLAGER_HURT = of("entity.pillager.hurt");
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = of("entity.player.attack.nodamage");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(of("event.raid.horn"));
    public static final SoundEvent TNT_PRIMED = of("entity.tnt.primed");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent VAULT_EJECT_ITEM = of("block.vault.eject_item");
    public static final SoundEvent VILLAGER_AMBIENT = of("entity.villager.ambient");
    public static final SoundEvent VILLAGER_CELEBRATE = of("entity.villager.celebrate");
    public static final SoundEvent VILLAGER_DEATH = of("entity.villager.death");
    public static final SoundEvent VILLAGER_HURT = of("entity.villager.hurt");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent VILLAGER_TRADE = of("entity.villager.trade");
    public static final SoundEvent VILLAGER_WORK_WEAPONSMITH = of("entity.villager.work_weaponsmith");
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");
    public static final SoundEvent WOOD_HIT = of("block.wood.hit");
    public static final SoundEvent WOOL_HIT = of("block.wool.hit");
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = Holder.direct(of("item.armor.equip_chain"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(of("item.armor.equip_iron"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(of("item.armor.equip_leather"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(of("block.note_block.chime"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(of("block.note_block.pling"));
    public static final java.util.List<Holder<SoundEvent>> GOAT_HORN_SOUND_VARIANTS = java.util.stream.IntStream.range(0, 8)
            .mapToObj(i -> Holder.direct(of("item.goat_horn.sound." + i))).toList();

    /**
     * Builds an event that is never registered, unlike Minecraft, which registers each sound in
     * the sound event registry.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
