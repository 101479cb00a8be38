/**
 * A menu entry whose execute starts a level through the owning battle menu's game.
 */
public final class FightCommand implements MenuItem {
   private final BattleMenu owner;


   public final String getLabel() {
      return "Chiến đấu";
   }


   public final void execute() {
      this.owner.game.beginLevel();
   }


   public FightCommand(BattleMenu ownerMenu) {
      this.owner = ownerMenu;
   }

}
