/*
 * An immutable bounty notice that carries its kind, tier, names, skin, varmint target and count,
 * reward, reputation, trait and optional marked player. It also holds the codecs used to save it
 * and to send it over the network. The short constructor fills in no trait and no fugitive, and
 * withTrait copies the notice with a different trait. The display helpers pick their text by kind:
 * bandits get a quoted nickname before the name, fugitives get the bare name, and varmint
 * contracts turn their target into a plural label.
 */
package com.fenvatia.bounty;

import com.fenvatia.law.Rank;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record Bounty(UUID id,
                     BountyKind kind,
                     int tier,
                     String name,
                     String nickname,
                     int skin,
                     Identifier target,
                     int count,
                     int reward,
                     int rep,
                     OutlawTrait trait,
                     Optional<UUID> fugitive) {

    /**
     * Shorter form used for varmint contracts, as rollVarmint does, where no trait or marked
     * player applies.
     */
    public Bounty(UUID id, BountyKind kind, int tier, String name, String nickname, int skin,
                  Identifier target, int count, int reward, int rep) {
        this(id, kind, tier, name, nickname, skin, target, count, reward, rep,
            OutlawTrait.NONE, Optional.empty());
    }

    /**
     * Stands for "no varmint target": outlaw rolls store it, and both codecs fall back to it when
     * the target field is absent.
     */
    public static final Identifier NO_TARGET = Identifier.withDefaultNamespace("empty");

    /**
     * Only id, kind, tier, reward and rep are required. Any other missing field decodes to its
     * default: empty names, skin 0, NO_TARGET, count 0, trait NONE or no fugitive.
     */
    public static final Codec<Bounty> CODEC = RecordCodecBuilder.create(i -> i.group(
        UUIDUtil.CODEC.fieldOf("id").forGetter(b -> b.id),
        BountyKind.CODEC.fieldOf("kind").forGetter(b -> b.kind),
        Codec.INT.fieldOf("tier").forGetter(b -> b.tier),
        Codec.STRING.optionalFieldOf("name", "").forGetter(b -> b.name),
        Codec.STRING.optionalFieldOf("nickname", "").forGetter(b -> b.nickname),
        Codec.INT.optionalFieldOf("skin", 0).forGetter(b -> b.skin),
        Identifier.CODEC.optionalFieldOf("target", NO_TARGET).forGetter(b -> b.target),
        Codec.INT.optionalFieldOf("count", 0).forGetter(b -> b.count),
        Codec.INT.fieldOf("reward").forGetter(b -> b.reward),
        Codec.INT.fieldOf("rep").forGetter(b -> b.rep),
        OutlawTrait.CODEC.optionalFieldOf("trait", OutlawTrait.NONE).forGetter(b -> b.trait),
        UUIDUtil.CODEC.optionalFieldOf("fugitive").forGetter(b -> b.fugitive)
    ).apply(i, Bounty::new));

    /**
     * Network form reuses the data codec, so both always carry the same fields.
     */
    public static final StreamCodec<ByteBuf, Bounty> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public Bounty withTrait(OutlawTrait value) {
        return new Bounty(id, kind, tier, name, nickname, skin, target, count, reward, rep, value, fugitive);
    }

    /** True for every kind except varmint contracts, fugitives included. */
    public boolean isOutlaw() {
        return kind != BountyKind.VARMINT;
    }

    public boolean isFugitive() {
        return kind == BountyKind.FUGITIVE;
    }

    public boolean isBandit() {
        return kind == BountyKind.OUTLAW;
    }

    public Rank requiredRank() {
        return Rank.requiredFor(tier);
    }

    public String displayName() {
        // Varmint and fugitive notices show only the name. For a bandit, nickname "Lucky" and name
        // "Silas Crane" give “Lucky” Silas Crane, and an empty nickname leaves just the name.
        if (!isOutlaw() || isFugitive()) return name;
        return nickname.isEmpty() ? name : "“" + nickname + "” " + name;
    }

    public Component targetName() {
        if (isOutlaw()) return Component.literal(displayName());
        // A target with no known VarmintTarget falls back to its raw identifier path, which shows
        // no count.
        VarmintTarget v = VarmintTarget.byId(target);
        return v != null ? v.plural(count) : Component.literal(target.getPath());
    }
}
